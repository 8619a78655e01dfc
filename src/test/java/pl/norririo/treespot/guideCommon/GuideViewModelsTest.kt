/*
 * Robolectric tests build guide view models and repositories directly, without any activity, over
 * the database created before each test from the GuideServerFixture data. Results are read from
 * LiveData with awaitValue, which waits for a value matching a predicate, so each predicate skips
 * the empty or loading states that come first. They cover article lists with modifiers, a category
 * and a search; place detail for a known and an unknown id; category hierarchies; and a trip's
 * places and distance from the user. The last test checks that the distance comes out the same
 * whichever of content and location arrives first, once through the view model and once by
 * applying the view results to states by hand.
 */
package pl.norririo.treespot.guideCommon

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.treespot_database.GuideServerFixture
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.awaitValue
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appCategories.screen.CategoryListViewModel
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewModel
import pl.norririo.treespot.appGuide.place.detail.PlaceDetailViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewResult
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewState
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

@RunWith(RobolectricTestRunner::class)
class GuideViewModelsTest {

    @get:Rule
    val guide = GuideServerFixture()

    @Before
    fun fill() = runBlocking { TreespotDatabaseManager.createDatabase() }

    @Test
    fun articleListLoadsWithDefaultModifiersCategoryAndSearch() {
        val all = ArticleListViewModel(CategoryRepository(), ArticleRepository()).apply { loadAll() }
        // With the default modifiers, all articles come back in this id order; the predicate waits
        // past the empty first state.
        assertEquals(listOf(61, 50, 60, 51, 62, 63), all.stateData.awaitValue { it.article.isNotEmpty() }.article.map { it.id.rawValue })

        val news = ArticleListViewModel(CategoryRepository(), ArticleRepository()).apply { loadByCategoryIds(53) }
        // Restricting to category 53 leaves only articles 61 and 60, in the same relative order.
        assertEquals(listOf(61, 60), news.stateData.awaitValue { it.article.isNotEmpty() }.article.map { it.id.rawValue })

        all.onQuery("resurfacing")
        // The query filters the loaded list down to article 62; waiting for size 1 skips the
        // states before filtering.
        assertEquals(listOf(62), all.stateData.awaitValue { it.article.size == 1 }.article.map { it.id.rawValue })
    }

    @Test
    fun placeDetailLoadsAPlaceAndReportsAnUnknownOneAsAnError() {
        val repository = PlaceDetailRepository(ItemMultimediaRepository())
        val place = PlaceDetailViewModel(repository, FavouritesRepository()).apply { loadPlace(ItemId(1)) }
        val state = place.stateData.awaitValue { it.showSuccess }
        assertEquals("Market Square", state.placeDetail!!.place.name)
        // Place 1 has trips 40 and 41 as related trips, and the state flags them to be shown.
        assertEquals(listOf(40, 41), state.placeDetail!!.relatedTrips.map { it.id.rawValue })
        assertTrue(state.showRelatedTrips)

        val unknown = PlaceDetailViewModel(repository, FavouritesRepository()).apply { loadPlace(ItemId(999)) }
        // An unknown id gives an error state that carries no place detail.
        assertTrue(unknown.stateData.awaitValue { it.showError }.placeDetail == null)
    }

    @Test
    fun categoriesLeaveOutTheBusinessZoneAndASingleHierarchyKeepsTheFirstParent() = runBlocking {
        val viewModel = CategoryListViewModel(CategoryRepository())
        // For places, getCategories yields parents 1, 4 and 59, while getSingleCategoryCategories
        // keeps only the first, 1.
        assertEquals(listOf(1, 4, 59), viewModel.getCategories(CategoryType.PLACE).map { it.parentCategory.id })
        assertEquals(listOf(1), viewModel.getSingleCategoryCategories(CategoryType.PLACE).map { it.parentCategory.id })
    }

    @Test
    fun aTripListsItsPlacesInRouteOrderAndItsDistanceWhicheverOfContentAndLocationComesFirst() {
        // Place 4 names trip 40, which does not name it.
        TreespotDatabaseManager.database.execSQL("INSERT INTO item_relation VALUES (?, ?, ?)", arrayOf(4, 40, 0))
        val detail = runBlocking { TripDetailRepository(ItemMultimediaRepository()).getTripDetail(ItemId(40)) }
        // Places follow the route order, and place 4, linked only from its own side by the
        // inserted row, comes last.
        assertEquals(listOf(1, 3, 7, 2, 4), detail.places.map { it.id.rawValue })
        val trip = detail.trip
        val user = LatLngAlt.create(50.3300, 17.5768)
        // The expected distance uses the same distanceToPoint call on the trip position, so exact
        // equality can be asserted.
        val expected = trip.position.distanceToPoint(user)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A GPS fix at the user's point is simulated before the view model is created, so the
        // location is available as soon as it starts listening.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = user.latitude
            longitude = user.longitude
            time = 1
        })
        val content = TripContentViewModel(FavouritesRepository(), CoroutinePermissions.getInstance())
        // Waiting for the location first means the content arrives second on this path.
        content.stateData.awaitValue { it.userLocation != null }
        content.onContentLoaded(trip, HtmlDescription(""), emptyList(), emptyList(), false, emptyList())
        // With the location already known, loading the content fills in the distance.
        assertEquals(expected, content.stateData.awaitValue { it.trip != null }.distanceFromUser)

        val contentFirst = TripContentViewResult.ContentLoaded(trip, HtmlDescription(""), emptyList(), emptyList(), false, emptyList())
            .toViewState(TripContentViewState())
        // Content applied to an empty state has no user location yet, so the distance stays null.
        assertEquals(null, contentFirst.distanceFromUser)
        // The LocationLoaded that arrives later computes the same distance from the trip already
        // in the state.
        assertEquals(expected, TripContentViewResult.LocationLoaded(user).toViewState(contentFirst).distanceFromUser)
    }
}
