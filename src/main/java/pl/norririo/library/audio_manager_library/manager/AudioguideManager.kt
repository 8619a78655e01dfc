package pl.norririo.library.audio_manager_library.manager

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.treespot_audioguide_framework.AudioItem
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

/** A point of an audio guide: a place of its category, with the id of its sound. */
class AudioPoint(val itemId: Int, val position: Int, val name: String, val location: LatLngAlt, val soundId: Int?)

/**
 * The points of an audio guide (the places of its category, most important first) and their
 * sounds in the app's language.
 */
class AudioTripRepository {
    suspend fun getPoints(tripId: Int): List<AudioPoint> = onDatabase {
        queryRows(ItemSqlBuilder().withSimple().filterByCategoryIds(listOf(tripId)).buildSql()) { row ->
            Triple(row.getInt(ItemSqlBuilder.ID)!!, row.getString("item.name").orEmpty(), row.getInt("item.weight") ?: 0) to
                LatLngAlt.create(row.getDouble("item.latitude") ?: 0.0, row.getDouble("item.longitude") ?: 0.0)
        }.sortedByDescending { it.first.third }.mapIndexed { index, (item, location) ->
            AudioPoint(item.first, index + 1, item.second, location, soundId(item.first))
        }
    }

    suspend fun getSoundId(itemId: Int): Int? = onDatabase { soundId(itemId) }

    private fun SQLiteDatabase.soundId(itemId: Int) = queryRows(
        RawSql(SOUND, listOf(itemId.toString(), "SOUND", LanguageManager.currentLocale.language))
    ) { it.getInt("id") }.firstOrNull()

    private companion object {
        const val SOUND = "SELECT id FROM multimedia WHERE item_id = ? AND type = ? AND (language IS NULL OR language = ?) ORDER BY id LIMIT 1"
    }
}

/** The points of each audio guide that the user has heard. */
class VisitedPlacesRepository {
    suspend fun getVisited(tripId: Int): Set<Int> = onDatabase {
        queryRows(RawSql("SELECT item_id FROM $TABLE WHERE trip_id = ?", listOf(tripId.toString()))) { it.getInt("item_id")!! }.toSet()
    }

    suspend fun add(tripId: Int, itemId: Int) = onDatabase {
        insertWithOnConflict(TABLE, null, ContentValues().apply {
            put("trip_id", tripId)
            put("item_id", itemId)
        }, SQLiteDatabase.CONFLICT_IGNORE)
    }

    suspend fun clear(tripId: Int) = onDatabase { delete(TABLE, "trip_id = ?", arrayOf(tripId.toString())) }

    private companion object {
        const val TABLE = "audio_guide_visited"
    }
}

/** The point of each audio guide that the user is at, if any. */
class CurrentPlacesRepository {
    suspend fun get(tripId: Int): Int? = onDatabase {
        queryRows(RawSql("SELECT item_id FROM $TABLE WHERE trip_id = ?", listOf(tripId.toString()))) { it.getInt("item_id") }.firstOrNull()
    }

    suspend fun set(tripId: Int, itemId: Int?) = onDatabase {
        delete(TABLE, "trip_id = ?", arrayOf(tripId.toString()))
        if (itemId != null) insert(TABLE, null, ContentValues().apply {
            put("trip_id", tripId)
            put("item_id", itemId)
        })
    }

    private companion object {
        const val TABLE = "audio_guide_current"
    }
}

private suspend fun <T> onDatabase(block: SQLiteDatabase.() -> T): T = withContext(DispatcherProvider.io) {
    TreespotDatabaseManager.database.apply {
        execSQL("CREATE TABLE IF NOT EXISTS audio_guide_visited (trip_id INTEGER NOT NULL, item_id INTEGER NOT NULL, PRIMARY KEY (trip_id, item_id))")
        execSQL("CREATE TABLE IF NOT EXISTS audio_guide_current (trip_id INTEGER PRIMARY KEY, item_id INTEGER NOT NULL)")
    }.block()
}

/**
 * An audio guide as the user follows it: its points with what the user has heard and where the
 * user is, and the points the user reaches.
 */
class AudioguideManager(
    private val audioTripRepository: AudioTripRepository,
    private val visitedPlacesRepository: VisitedPlacesRepository,
    private val currentPlacesRepository: CurrentPlacesRepository
) {
    private val mutableReachedPlaces = MutableSharedFlow<Pair<Int, Int>>(extraBufferCapacity = 1)
    private val mutableChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The guide and the item of each point the user reaches, as it is reached. */
    val reachedPlaces: SharedFlow<Pair<Int, Int>> = mutableReachedPlaces

    /** Each time what the user has heard or where the user is changes. */
    val changes: SharedFlow<Unit> = mutableChanges

    /**
     * The points of [tripId] in order, each with the sound's address ([soundUrl] of its sound id)
     * and its distance from [user] (zero while that is unknown).
     */
    suspend fun getAudioItems(tripId: Int, user: LatLngAlt?, soundUrl: (Int) -> String): List<AudioItem> {
        val visited = visitedPlacesRepository.getVisited(tripId)
        val current = currentPlacesRepository.get(tripId)
        return audioTripRepository.getPoints(tripId).map { point ->
            AudioItem(
                id = point.position, itemId = point.itemId, position = point.position, name = point.name,
                latitude = point.location.latitude, longitude = point.location.longitude, url = point.soundId?.let(soundUrl),
                isVisited = point.itemId in visited, isCurrentPlace = point.itemId == current,
                distanceFromUser = user?.distanceToPoint(point.location) ?: 0.meters
            )
        }
    }

    /** The id of the sound of [itemId] in the app's language, if it has one. */
    suspend fun getSoundId(itemId: Int): Int? = audioTripRepository.getSoundId(itemId)

    suspend fun addToVisitedPlaces(tripId: Int, itemId: Int) {
        visitedPlacesRepository.add(tripId, itemId)
        mutableChanges.emit(Unit)
    }

    suspend fun resetHistory(tripId: Int) {
        visitedPlacesRepository.clear(tripId)
        currentPlacesRepository.set(tripId, null)
        mutableChanges.emit(Unit)
    }

    /**
     * Marks the unheard point within [radius] of [user] as the one the user is at ([inOrder]: only
     * the first unheard point counts); a point newly reached is told to [reachedPlaces]. A place
     * without a sound is no point.
     */
    suspend fun onLocation(tripId: Int, user: LatLngAlt, radius: Distance, inOrder: Boolean) {
        val visited = visitedPlacesRepository.getVisited(tripId)
        val reached = audioTripRepository.getPoints(tripId).filter { it.itemId !in visited && it.soundId != null }
            .let { unheard -> if (inOrder) unheard.take(1) else unheard }
            .filter { user.distanceToPoint(it.location).inMeters <= radius.inMeters }
            .minByOrNull { user.distanceToPoint(it.location).inMeters }?.itemId
        if (reached != currentPlacesRepository.get(tripId)) {
            currentPlacesRepository.set(tripId, reached)
            mutableChanges.emit(Unit)
            reached?.let { mutableReachedPlaces.emit(tripId to it) }
        }
    }
}
