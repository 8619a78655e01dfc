/*
 * Builds InfoItem rows for an item's detail. Each row's lambda reads its handler field when
 * tapped, not when built, so the setters may run before or after the rows are made.
 * getDetailedItems gives one row per contact field that is present. getPlacementableItems gives
 * the map row and, with a location fix, a navigate row.
 */
package pl.norririo.treespot.appGuideUi.info

import android.content.Context
import com.github.alvezo.coroutineLocation.state.LocationState
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.treespotCommon.baseItem.ContactDetails
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www

/**
 * The information lines of an item's detail and what tapping each does.
 */
class ItemDetailInfo(private val context: Context) {
    /**
     * Every handler starts as a no-op, so tapping a row whose setter never ran does nothing.
     */
    private var onEmail: (EmailAddress) -> Unit = {}
    private var onMap: () -> Unit = {}
    private var onNavigate: (LatLngAlt, LatLngAlt) -> Unit = { _, _ -> }
    private var onPhone: (PhoneNumbers) -> Unit = {}
    private var onWww: (Www) -> Unit = {}

    fun setOnEmailInfoClick(listener: (EmailAddress) -> Unit) { onEmail = listener }
    fun setOnMapInfoClick(listener: () -> Unit) { onMap = listener }
    fun setOnNavigateInfoClick(listener: (userPosition: LatLngAlt, destination: LatLngAlt) -> Unit) { onNavigate = listener }
    fun setOnPhoneInfoClick(listener: (PhoneNumbers) -> Unit) { onPhone = listener }
    fun setOnWwwInfoClick(listener: (Www) -> Unit) { onWww = listener }

    /**
     * The address, e-mail, phones and www that the item has.
     */
    fun getDetailedItems(details: ContactDetails): List<InfoItem> = listOfNotNull(
        details.address?.let { InfoItem(R.drawable.ic_info_address, it) {} },
        details.email?.let { InfoItem(R.drawable.ic_info_email, it.address) { onEmail(it) } },
        details.phones?.let { InfoItem(R.drawable.ic_info_phone, it.numbers.joinToString()) { onPhone(it) } },
        details.www?.let { InfoItem(R.drawable.ic_info_www, it.url) { onWww(it) } }
    )

    /**
     * Showing the item on the map and, with the user's location, navigating there with the
     * distance.
     */
    fun getPlacementableItems(details: ContactDetails, location: LocationState): List<InfoItem> {
        // The map row is always returned, whatever the location state.
        val map = InfoItem(R.drawable.ic_map, context.getString(R.string.show_on_map)) { onMap() }
        // Any state other than Success, or a Success without a location, returns the map row
        // alone.
        val user = (location as? LocationState.Success)?.location?.toLatLngAlt() ?: return listOf(map)
        // The distance runs from the user's fix to details.position, formatted by toStringKmMetres
        // into the navigate label.
        val distance = user.distanceToPoint(details.position).toStringKmMetres()
        // The row captures user and position when it is built. A newer fix changes neither the
        // label nor the start point until the list is built again.
        return listOf(map, InfoItem(R.drawable.ic_info_navigate, context.getString(R.string.navigate, distance)) {
            onNavigate(user, details.position)
        })
    }
}
