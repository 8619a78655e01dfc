package pl.norririo.framework.core_treespot_framework.router.gpx

import java.util.PriorityQueue
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * The trail network of the GPX tracks, and the shortest way along it between two points. Track
 * points closer than [JOIN_METERS] are one crossing.
 */
object GpxRouter {
    private const val JOIN_METERS = 5.0

    @Volatile
    private var nodes: List<LatLngAlt> = emptyList()

    @Volatile
    private var edges: Map<Int, Map<Int, Double>> = emptyMap()

    fun build(tracks: Collection<List<LatLngAlt>>) {
        val points = mutableListOf<LatLngAlt>()
        val links = mutableMapOf<Int, MutableMap<Int, Double>>()
        fun node(point: LatLngAlt) = points.indexOfFirst { it.distanceToPoint(point).inMeters < JOIN_METERS }
            .takeIf { it >= 0 } ?: points.size.also { points += point }
        tracks.forEach { track ->
            track.map(::node).zipWithNext().filter { (a, b) -> a != b }.forEach { (a, b) ->
                val length = points[a].distanceToPoint(points[b]).inMeters
                links.getOrPut(a) { mutableMapOf() }[b] = length
                links.getOrPut(b) { mutableMapOf() }[a] = length
            }
        }
        nodes = points
        edges = links
    }

    /**
     * The points of the shortest way from the network point nearest [from] to the one nearest
     * [to], or null when the network does not join them.
     */
    fun route(from: LatLngAlt, to: LatLngAlt): List<LatLngAlt>? {
        val start = nearest(from) ?: return null
        val end = nearest(to) ?: return null
        val distances = mutableMapOf(start to 0.0)
        val previous = mutableMapOf<Int, Int>()
        val queue = PriorityQueue<Pair<Int, Double>>(compareBy { it.second }).apply { add(start to 0.0) }
        while (queue.isNotEmpty()) {
            val (node, distance) = queue.poll()!!
            if (node == end) break
            if (distance > distances.getValue(node)) continue
            edges[node].orEmpty().forEach { (next, length) ->
                if (distance + length < (distances[next] ?: Double.MAX_VALUE)) {
                    distances[next] = distance + length
                    previous[next] = node
                    queue.add(next to distance + length)
                }
            }
        }
        if (end !in distances) return null
        return generateSequence(end) { previous[it] }.map { nodes[it] }.toList().asReversed()
    }

    private fun nearest(point: LatLngAlt) = nodes.indices.minByOrNull { nodes[it].distanceToPoint(point) }
}
