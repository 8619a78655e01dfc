/*
 * Search result for a chosen coordinate; it is serializable through a custom LatLngAlt serializer.
 */
package pl.norririo.treespot.search.results

import kotlinx.serialization.Serializable
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult

@Serializable
class SearchResultSelectedLocation(
    @Serializable(LatLngAltSerializer::class)
    val latLng: LatLngAlt,
    override val icon: Photo,
) : DefaultSearchResult() {
    /**
     * Computed once at construction from latLng.
     */
    override val queryKey: String = latLng.toGeographicCoordinateFormat()
}
