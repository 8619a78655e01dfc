/*
 * Builds the Koin module for the guide feature: it registers the view models for the list, detail,
 * modifier, trip and favourites screens, a shared follow-rotation controller, and the in-memory
 * database manager. Each view model factory resolves its repositories with get(). Those
 * repositories are not declared here, so they must come from other modules loaded into the same
 * Koin graph, or resolution fails when the view model is first requested. Permission handling is
 * taken from CoroutinePermissions.getInstance() inside each factory rather than from the graph.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import com.github.alvezo.coroutinePermission.CoroutinePermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerMemory
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.mapButtonsLibrary.userLocation.FollowRotationController
import pl.norririo.library.mapButtonsLibrary.userLocation.SensorFollowRotationController
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.appGuide.article.detail.view.ArticleDetailViewModel
import pl.norririo.treespot.appGuide.article.list.modifiers.ArticleModifiersViewModel
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewModel
import pl.norririo.treespot.appGuide.event.detail.EventDetailViewModel
import pl.norririo.treespot.appGuide.event.list.view.EventListViewModel
import pl.norririo.treespot.appGuide.event.modifier.EventModifiersViewModel
import pl.norririo.treespot.appGuide.favourites.FavouritesViewModel
import pl.norririo.treespot.appGuide.news.NewsDetailViewModel
import pl.norririo.treespot.appGuide.news.NewsListViewModel
import pl.norririo.treespot.appGuide.place.detail.PlaceDetailViewModel
import pl.norririo.treespot.appGuide.place.list.view.PlaceListViewModel
import pl.norririo.treespot.appGuide.place.modifier.PlaceModifiersViewModel
import pl.norririo.treespot.appGuide.trip.detail.TripDetailFeatureViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.map.TripMapViewModel
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuide.trip.modifier.TripModifiersViewModel

/**
 * Guide module
 * [SensorFollowRotationController] and [DatabaseManagerMemory] are also bound to [FollowRotationController]
 * and [DatabaseUpdateTime].
 */
object GuideModule {
    /**
     * Being an operator invoke, callers write GuideModule() to obtain the module. Each call runs
     * module {} again and returns a new Module instance.
     */
    operator fun invoke(): Module {
        // Each viewModel definition ties creation to the Android ViewModel lifecycle, so Koin
        // builds a new instance per ViewModel owner instead of sharing one app-wide.
        return module {
            // Koin resolves category by its type, the same way it resolves the repositories, so
            // exactly one matching definition has to be reachable in the graph.
            viewModel {
                EventModifiersViewModel(category = get(), modifierRepresentationRepository = get())
            }
            viewModel {
                PlaceModifiersViewModel(modifierRepresentationRepository = get())
            }
            viewModel {
                ArticleModifiersViewModel(modifierRepository = get())
            }
            viewModel {
                TripModifiersViewModel(category = get(), modifierRepresentationRepository = get())
            }
            viewModel {
                ArticleListViewModel(categoryRepository = get(), repository = get())
            }
            viewModel {
                NewsListViewModel(repository = get())
            }
            viewModel {
                PlaceListViewModel(placeRepository = get())
            }
            viewModel {
                TripListViewModel(tripRepository = get())
            }
            viewModel {
                EventListViewModel(eventRepository = get())
            }
            viewModel {
                PlaceDetailViewModel(placeRepository = get(), favouritesRepository = get())
            }
            viewModel {
                EventDetailViewModel(eventRepository = get())
            }
            viewModel {
                ArticleDetailViewModel(articleDetailRepository = get())
            }
            viewModel {
                NewsDetailViewModel(repository = get())
            }
            viewModel {
                // CoroutinePermissions.getInstance() is passed directly rather than resolved through
                // Koin.
                TripDetailFeatureViewModel(
                    tripDetailRepository = get(),
                    suspendPermissions = CoroutinePermissions.getInstance(),
                    favouritesRepository = get()
                )
            }
            // Receives the same favourites repository type as TripDetailFeatureViewModel. Its
            // permission source is passed in the same direct way.
            viewModel {
                TripContentViewModel(
                    favouritesRepository = get(),
                    suspendPermissions = CoroutinePermissions.getInstance()
                )
            }
            // Has no constructor dependencies, so nothing in the graph is needed to build it.
            viewModel { TripMapViewModel() }
            viewModel {
                FavouritesViewModel(
                    favouritesRepository = get(),
                    placeRepository = get(),
                    tripRepository = get()
                )
            }
            // As a single, one controller is created lazily and then shared. The bind lets any
            // get() that asks for FollowRotationController return this same instance, which is how
            // UserLocationViewModel below obtains it.
            single {
                SensorFollowRotationController(
                    suspendPermissions = CoroutinePermissions.getInstance(),
                    locationRequest = LocationRequests.fastLocationRequest
                )
            } bind FollowRotationController::class
            // The explicit type parameter registers the definition under DatabaseManagerMemory
            // instead of the inferred type of TreespotDatabaseManager.memory. The factory returns
            // that existing object rather than constructing one, so requests for either
            // DatabaseManagerMemory or DatabaseUpdateTime resolve to it.
            single<DatabaseManagerMemory> { TreespotDatabaseManager.memory } bind DatabaseUpdateTime::class
            // followRotationController comes from the single above. The request passed here is
            // read from the same LocationRequests.fastLocationRequest property as the
            // controller's, so the view model and the controller are configured from one source.
            viewModel {
                UserLocationViewModel(
                    suspendPermissions = CoroutinePermissions.getInstance(),
                    followRotationController = get(),
                    fastLocationRequest = LocationRequests.fastLocationRequest
                )
            }
        }
    }
}
