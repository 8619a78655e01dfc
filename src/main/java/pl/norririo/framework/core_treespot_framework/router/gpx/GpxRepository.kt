package pl.norririo.framework.core_treespot_framework.router.gpx

import android.util.Xml
import java.io.File
import org.xmlpull.v1.XmlPullParser
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * The trips' GPX tracks, read from their downloaded files, each named after its trip's id.
 */
object GpxRepository {

    @Volatile
    private var tracks: Map<Int, List<LatLngAlt>> = emptyMap()

    fun getTrack(tripId: Int): List<LatLngAlt>? = tracks[tripId]

    fun load(files: List<File>) {
        tracks = readTracks(files)
    }

    /**
     * The tracks of the GPX files named after their trips' ids.
     */
    fun readTracks(files: List<File>): Map<Int, List<LatLngAlt>> = files.filter { it.extension == "gpx" }
        .mapNotNull { file -> file.nameWithoutExtension.toIntOrNull()?.let { it to read(file) } }
        .toMap()

    /**
     * The track points of a GPX file, in order: lat and lon attributes, and the ele element.
     */
    private fun read(file: File): List<LatLngAlt> = file.inputStream().use { input ->
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        val points = mutableListOf<LatLngAlt>()
        var point: LatLngAlt? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when {
                parser.eventType == XmlPullParser.START_TAG && parser.name == "trkpt" -> point = LatLngAlt.create(
                    parser.getAttributeValue(null, "lat").toDouble(),
                    parser.getAttributeValue(null, "lon").toDouble()
                )
                parser.eventType == XmlPullParser.START_TAG && parser.name == "ele" && point != null ->
                    point = LatLngAlt.create(point.latitude, point.longitude, parser.nextText().trim().toDouble())
                parser.eventType == XmlPullParser.END_TAG && parser.name == "trkpt" -> {
                    point?.let(points::add)
                    point = null
                }
            }
        }
        points
    }
}
