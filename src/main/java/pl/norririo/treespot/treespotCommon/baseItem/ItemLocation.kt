package pl.norririo.treespot.treespotCommon.baseItem

import android.widget.ImageView
import android.widget.TextView
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView

/**
 * Shows how far the item is from the user's last known location, with an arrow turned towards
 * it from north; without a location both are hidden.
 */
fun BaseItem.loadLocation(distanceText: TextView?, arrow: ImageView?) {
    val user = (getLastCachedLocation() as? LocationState.Success)?.location?.toLatLngAlt()
    if (user == null) {
        distanceText?.hideView()
        arrow?.hideView()
        return
    }
    distanceText?.apply { text = user.distanceToPoint(position).toStringKmMetres() }?.showView()
    val dLng = Math.toRadians(position.longitude - user.longitude)
    val to = Math.toRadians(position.latitude)
    val from = Math.toRadians(user.latitude)
    val bearing = atan2(sin(dLng) * cos(to), cos(from) * sin(to) - sin(from) * cos(to) * cos(dLng))
    arrow?.apply { rotation = Math.toDegrees(bearing).toFloat() }?.showView()
}
