/*
 * Defines the route panel's tab views, each a vertical LinearLayout that fills itself from a
 * CumulativeMapViewState in bind by adding child views. bind only adds children, so each view is
 * meant to be bound once, and the map fragment creates a new one for every state. The chart view
 * also keeps the altitudes and draws an elevation line from them in onDraw.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewState

/**
 * A view of the route panel, showing the selected trip of the map's state.
 */
abstract class RouteDetailPanelView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    abstract fun bind(state: CumulativeMapViewState)

    /**
     * Adds a plain TextView as the next row and returns it.
     */
    protected fun addText(text: String) = TextView(context).also { it.text = text; addView(it) }
}

/** The collapsed panel: nothing below its buttons. */
class RouteDetailEmptyView(context: Context) : RouteDetailPanelView(context) {
    override fun bind(state: CumulativeMapViewState) = Unit
}

/** The trip's name, distance and time. */
class RouteDetailInfoView(context: Context) : RouteDetailPanelView(context) {
    override fun bind(state: CumulativeMapViewState) {
        val trip = state.selectedTrip?.trip ?: return
        addText(trip.name)
        addText("${trip.distance.toStringKmMetres()} · ${trip.duration.toStringMinute()}")
    }
}

/** The trip's elevation profile along its track, with its lowest and highest points. */
class RouteDetailChartView(context: Context) : RouteDetailPanelView(context) {
    private var altitudes = emptyList<Double>()

    init {
        // LinearLayout skips onDraw by default; clearing willNotDraw makes the profile drawn.
        setWillNotDraw(false)
        minimumHeight = dip(120)
    }

    override fun bind(state: CumulativeMapViewState) {
        // No selected trip, or a track with no points, gives an empty list, which adds no text and
        // draws nothing.
        altitudes = state.selectedTrip?.segment?.points.orEmpty().map { it.altitude }
        if (altitudes.isNotEmpty()) addText(context.getString(R.string.route_elevation, altitudes.minOrNull()!!.toInt(), altitudes.maxOrNull()!!.toInt()))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A line needs two points; fewer leaves the view blank.
        if (altitudes.size < 2) return
        val min = altitudes.minOrNull()!!
        // At least 1.0, so a flat track does not divide by zero.
        val range = (altitudes.maxOrNull()!! - min).coerceAtLeast(1.0)
        val path = Path()
        altitudes.forEachIndexed { index, altitude ->
            val x = width * index / (altitudes.size - 1f)
            val y = (height - (altitude - min) / range * height * 0.8).toFloat()
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, Paint().apply { color = Color.DKGRAY; style = Paint.Style.STROKE; strokeWidth = dip(2).toFloat() })
    }
}

/** Google Maps directions from the start to the end of the trip's track. */
class RouteDetailNavigationView(context: Context) : RouteDetailPanelView(context) {
    override fun bind(state: CumulativeMapViewState) {
        // Without both ends no button is added.
        val start = state.navigationStartPoint ?: return
        val end = state.navigationEndPoint ?: return
        addView(Button(context).apply {
            setText(R.string.route_navigate)
            setOnClickListener { context.startGoogleMapNavigation(start.toLatLng(), end.toLatLng()) }
        })
    }
}
