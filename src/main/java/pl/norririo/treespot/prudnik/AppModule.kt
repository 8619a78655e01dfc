/*
 * Builds a Koin module with a factory for each screen's view model, whose constructor arguments
 * Koin resolves by type, and one PushManager shared app-wide. The PushManager's token lambda
 * yields the FCM token only for a Success result; any other result of FcmToken.get() gives null.
 */
package pl.norririo.treespot.prudnik

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.coroutinePush.pushManager.PushManager
import pl.norririo.library.coroutinePushFcm.CoroutinePush
import pl.norririo.library.coroutinePushFcm.token.FcmToken
import pl.norririo.treespot.appCategories.screen.CategoryListViewModel
import pl.norririo.treespot.prudnik.home.HomeViewModel
import pl.norririo.treespot.prudnik.push.OpenPushViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.map.MapModifiersViewModel

/**
 * The app's own screens, the categories screen, and the push registration.
 */
object AppModule {
    operator fun invoke(): Module = module {
        viewModel { HomeViewModel(get()) }
        viewModel { CategoryListViewModel(get()) }
        viewModel { OpenPushViewModel(get()) }
        // The four get() calls resolve, by parameter type, the place, trip, event and trip detail
        // repositories that CumulativeMapViewModel's constructor takes.
        viewModel { CumulativeMapViewModel(get(), get(), get(), get()) }
        viewModel { MapModifiersViewModel(get(), get()) }
        viewModel { ReportBugViewModel() }
        single {
            PushManager(CoroutinePush.retrofit, CoroutinePush.path, CoroutinePush.localeProvider) {
                (FcmToken.get() as? FcmToken.Success)?.token
            }
        }
    }
}
