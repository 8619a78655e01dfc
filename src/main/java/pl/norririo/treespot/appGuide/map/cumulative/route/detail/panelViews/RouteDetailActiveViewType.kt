/*
 * Lists the panels a route-detail screen can switch between, and pairs each panel with its toggle
 * button and its content view. A caller picks a constant, calls getButtonView on the already
 * inflated root to get that panel's button, and calls createView with a context to build the panel
 * body. createView returns a new view on every call, so no panel instance or state is kept by the
 * enum itself.
 */
package pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailChartView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailEmptyView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailInfoView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailNavigationView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.poView.RouteDetailPoiView

internal enum class RouteDetailActiveViewType {
    EMPTY {
        override fun getButtonView(root: ViewGroup): ImageView {
            // findViewById returns a platform type, so if root does not contain this id, Kotlin's
            // non-null return check throws here instead of returning null; the same holds for
            // every constant.
            return root.findViewById<ImageView>(R.id.hide_panel_button)
        }

        override fun createView(context: Context): RouteDetailEmptyView {
            return RouteDetailEmptyView(context)
        }
    },
    INFO {
        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.info_panel_button)
        }

        override fun createView(context: Context): RouteDetailInfoView {
            return RouteDetailInfoView(context)
        }
    },
    POI {
        override fun createView(context: Context): RouteDetailPoiView {
            return RouteDetailPoiView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.poi_panel_button)
        }
    },
    CHART {
        override fun createView(context: Context): RouteDetailChartView {
            return RouteDetailChartView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.chart_panel_button)
        }
    },
    NAVIGATION {
        override fun createView(context: Context): RouteDetailNavigationView {
            return RouteDetailNavigationView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.navigate_panel_button)
        }
    };

    /**
     * The overrides narrow the return types, but callers reach them through the enum type and only
     * see View, so panel-specific members need a cast.
     */
    abstract fun createView(context: Context): View
    abstract fun getButtonView(root: ViewGroup): View
}
