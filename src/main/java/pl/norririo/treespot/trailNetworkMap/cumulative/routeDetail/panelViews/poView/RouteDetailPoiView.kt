/*
 * Lists the selected trip's places as numbered rows from 1, one TextView each; with no selected
 * trip it stays empty.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.poView

import android.content.Context
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailPanelView

/** The trip's places in route order. */
class RouteDetailPoiView(context: Context) : RouteDetailPanelView(context) {
    override fun bind(state: CumulativeMapViewState) {
        state.selectedTrip?.places?.forEachIndexed { index, poi -> addText("${index + 1}. ${poi.name}") }
    }
}
