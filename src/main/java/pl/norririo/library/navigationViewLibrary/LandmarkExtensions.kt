/*
 * Helpers that sort a turn landmark into left or right and build the spoken sentence for the next
 * command from localized strings and the command's distance.
 */
package pl.norririo.library.navigationViewLibrary

import android.content.Context
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark

/**
 * Angles under 180 count as left, so 90 is left while 180 and 270 are right.
 */
fun Landmark.Turn.isLeft() = angle < 180

/**
 * As an expression, the when must cover every landmark kind. Object and Attraction give the same
 * sentence.
 */
fun NextCommand.generateTextToSpeech(context: Context) = when(poi) {
    is Landmark.Object -> "${context.getString(R.string.interesting_place)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
    is Landmark.Cross -> "${context.getString(R.string.crossroads)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
    is Landmark.Turn -> {
        // Only here does navigation_in stay as written, because it opens the sentence instead of
        // following a category name.
        val command: String = if (poi.isLeft()) context.getString(R.string.turn_left)
        else context.getString(R.string.turn_right)
        "${context.getString(R.string.navigation_in)} ${distance.toStringKmMetres()} $command"
    }
    is Landmark.Finish -> "${context.getString(R.string.end_of_the_route)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
    is Landmark.Attraction -> "${context.getString(R.string.interesting_place)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
}
