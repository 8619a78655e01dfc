/*
 * Declares the guide repositories in a Koin module, each as a single, so every get of its type
 * shares one instance. Constructor arguments are resolved by get from the same container by type,
 * so each one must be declared somewhere Koin loads.
 */
package pl.norririo.treespot.navFrameworkRepository

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.news.repository.NewsRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.storage.SegmentStorage
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

/**
 * The repositories of the guide data, one of each for the whole app.
 */
object AppNavRepositoryModule {
    /**
     * invoke lets callers write AppNavRepositoryModule() and get a new module definition on each
     * call.
     */
    operator fun invoke(): Module = module {
        // Declaration order does not matter, since Koin resolves get() when an instance is first
        // created.
        single { CategoryRepository() }
        single { ItemMultimediaRepository() }
        single { ArticleRepository() }
        single { ArticleDetailRepository(get()) }
        single { NewsRepository(get()) }
        single { PlaceRepository() }
        // PlaceDetailRepository and TripDetailRepository both receive the single
        // ItemMultimediaRepository, so they share it.
        single { PlaceDetailRepository(get()) }
        single { TripRepository() }
        single { TripDetailRepository(get()) }
        single { EventRepository(get()) }
        single { FavouritesRepository() }
        single { ModifierRepresentationRepository(get()) }
        single { SegmentStorage(get()) }
    }
}
