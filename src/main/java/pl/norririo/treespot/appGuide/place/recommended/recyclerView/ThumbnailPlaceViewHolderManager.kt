package pl.norririo.treespot.appGuide.place.recommended.recyclerView

import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager

/**
 * Small place tiles for horizontal lists.
 */
class ThumbnailPlaceViewHolderManager : PlaceViewHolderManager(R.layout.row_place_thumbnail)
