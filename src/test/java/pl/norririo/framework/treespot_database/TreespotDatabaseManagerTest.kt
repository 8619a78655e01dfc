/*
 * Tests how TreespotDatabaseManager builds and updates the guide database from the fixture's data
 * file. A first start populates the database. A later start updates only when the file's version
 * is newer, and keeps the planner rows of items that remain. An empty file gives an empty
 * database. An unreachable server throws IOException, sends no event and changes nothing. The
 * fixture's events helper collects what the manager sends while a block runs.
 */
package pl.norririo.framework.treespot_database

import android.app.Activity
import android.content.ContentValues
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.databaseManager.DatabaseEvent
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.guide.converters.SimpleItemConverter
import pl.norririo.framework.guide.entities.SimpleItem
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows

@RunWith(RobolectricTestRunner::class)
class TreespotDatabaseManagerTest {

    @get:Rule
    val guide = GuideServerFixture()

    /**
     * Reads one item by id with its name, address and category, converted to SimpleItem; the
     * result is null when no row matches.
     */
    private fun item(id: Int) = ItemRepository(SimpleItemConverter()).simpleGetAndConvertItem(
        ItemSqlBuilder().withName().withAddress().withCategoryId().filterById { FilterOption.EQ(it, id) }.buildSql()
    )

    /**
     * Row count of a table, read through a COUNT alias.
     */
    private fun count(table: String) =
        TreespotDatabaseManager.database.queryRows(RawSql("SELECT COUNT(*) AS n FROM $table")) { it.getInt("n") }.single()

    @Test
    fun firstStartFillsTheDatabaseAndReadsItInTheChosenLanguage() {
        assertEquals(listOf(DatabaseEvent.DatabasePopulated), guide.events { TreespotDatabaseManager.createDatabase() })

        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // The language is switched to German after populating, so names come out in the language
        // chosen at read time.
        LanguageManager(activity).setLanguage(activity, "de")
        assertEquals(SimpleItem(1, "Marktplatz", "Rynek, 48-200 Prudnik", 3), item(1))

        // Ids and add dates of the article items, in the order the query returns them.
        val articles = TreespotDatabaseManager.database.queryRows(
            ItemSqlBuilder().filterByType { withArticles() }.withSimple().withDateAdd().buildSql()
        ) { it.getInt(ItemSqlBuilder.ID) to it.getString("item.date_add") }
        assertEquals(listOf(50, 51, 60, 61, 62, 63), articles.map { it.first })
        assertEquals("2026-03-10", articles.toMap()[62])
    }

    @Test
    fun laterStartUpdatesOnlyWhenTheServerHasNewerDataAndKeepsThePlanner() {
        guide.events { TreespotDatabaseManager.createDatabase() }
        // Planner rows for item 1, which stays, and item 8, which the edit removes.
        listOf(1, 8).forEach { id ->
            TreespotDatabaseManager.database.insert(PlannerInterferer.TABLE, null,
                ContentValues().apply { put("item_id", id); put("added", 0) })
        }
        // Item 8 is dropped, item 1 is renamed in every language, and the version is set to 2 so
        // the next start sees newer data.
        guide.editData { data ->
            val items = (data["items"] as JsonArray).filter { it.jsonObject["id"]!!.jsonPrimitive.content != "8" }
                .map { item ->
                    if (item.jsonObject["id"]!!.jsonPrimitive.content != "1") item
                    else JsonObject(item.jsonObject + ("name" to JsonObject(LanguageManager.LANGUAGES.associateWith { JsonPrimitive("Main Square") })))
                }
            JsonObject(data + mapOf("version" to JsonPrimitive(2), "items" to JsonArray(items)))
        }

        assertEquals(
            listOf(DatabaseEvent.UpdateStarted, DatabaseEvent.UpdateFinished),
            guide.events { TreespotDatabaseManager.createDatabase() }
        )
        assertEquals("Main Square", item(1)?.name)
        assertNull(item(8))
        // The planner row of the removed item goes; the other one stays.
        assertEquals(listOf(1), TreespotDatabaseManager.database
            .queryRows(RawSql("SELECT item_id FROM planner")) { it.getInt("item_id") })
        assertEquals(2L, TreespotDatabaseManager.memory.dataVersion)

        // The server now holds the same version, so nothing is updated.
        assertEquals(listOf(DatabaseEvent.UpdateNotNeeded), guide.events { TreespotDatabaseManager.createDatabase() })
    }

    @Test
    fun emptyDataFileGivesAnEmptyDatabase() {
        // An empty data file still counts as a successful first start.
        guide.dataFile.writeText("")

        assertEquals(listOf(DatabaseEvent.DatabasePopulated), guide.events { TreespotDatabaseManager.createDatabase() })
        assertEquals(0, count("item"))
        assertEquals(listOf(DatabaseEvent.UpdateNotNeeded), guide.events { TreespotDatabaseManager.createDatabase() })
    }

    @Test
    fun unreachableServerSendsNoEventAndLeavesTheDataAsItWas() {
        // With the server stopped, both a first start and a later update must fail. The update
        // case needs a populated database, so the server is started for one good run in between.
        guide.server.stop()
        val firstStart = guide.events {
            // runBlocking is needed because assertThrows takes a plain lambda, not a suspend one.
            assertThrows(IOException::class.java) { runBlocking { TreespotDatabaseManager.createDatabase() } }
        }
        assertEquals(emptyList<DatabaseEvent>(), firstStart)
        assertNull(TreespotDatabaseManager.memory.dataVersion)

        guide.startServer()
        guide.events { TreespotDatabaseManager.createDatabase() }
        val items = count("item")
        guide.server.stop()
        val laterStart = guide.events {
            assertThrows(IOException::class.java) { runBlocking { TreespotDatabaseManager.updateDatabase() } }
        }
        assertEquals(emptyList<DatabaseEvent>(), laterStart)
        // The item count from the good run is unchanged after the failed update.
        assertEquals(items, count("item"))
    }
}
