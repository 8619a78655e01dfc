/*
 * Hosts HomeFragment in a single container and acts as the app's navigation and insets provider,
 * taking insets from the first child of the content view. Push extras arrive through the launching
 * intent or onNewIntent, both of which go to onNewArgument, where PushReader parses them and its
 * callback shows OpenPushDialog. LanguageManager is built before super.onCreate, so it runs before
 * fragments are restored. Each later language value swaps in a fresh HomeFragment, and a review
 * dialog opens when the review factory asks for one.
 */
package pl.norririo.treespot.prudnik.navigation.intro

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.insets.Insets
import pl.norririo.library.view_utils_library.insets.InsetsProvider
import pl.norririo.library.view_utils_library.insets.ViewInsetsProvider
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.home.HomeFragment
import pl.norririo.treespot.prudnik.navigation.appNav.OutsideActivityAppNav
import pl.norririo.treespot.prudnik.push.OpenPushDialog
import pl.norririo.treespot.prudnik.push.PushReader

class SingleStackIntroActivity : AppCompatActivity(R.layout.activity_intro),
    InsetsProvider, AppNavigationProvider {

    override val appNavigation: AppNavigation by lazy {
        OutsideActivityAppNav(this)
    }

    /**
     * Lazy because the layout given to the constructor is inflated only during onCreate; reading
     * this earlier finds no child, and the !! throws.
     */
    private val viewInsetsProvider by lazy {
        ViewInsetsProvider(findViewById<ViewGroup?>(android.R.id.content)?.getChildAt(0)!!)
    }

    override val insetsLiveData: LiveData<Insets> by lazy {
        viewInsetsProvider
    }

    /**
     * NONE skips locking, so this must only be read from the main thread, as onCreate does.
     */
    private val reviewFactory: ReviewFactory by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        getKoin().get()
    }

    /**
     * Notifications built with CLEAR_TOP and SINGLE_TOP reach a running instance here rather than
     * in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let { onNewArgument(it) }
    }

    private fun onNewArgument(extras: Bundle) {
        // The callback receives a pair whose two parts build the dialog, tagged "OPEN_PUSH" in the
        // fragment manager.
        PushReader(this, appNavigation).read(extras) {
            OpenPushDialog.create(it.first, it.second).show(supportFragmentManager, "OPEN_PUSH")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LanguageManager(this)
        super.onCreate(savedInstanceState)
        println("Push Reading extras in single stack ${intent?.extras}")
        // A recreated activity has read its push already; the fragment manager restores its dialog.
        if (savedInstanceState == null) intent?.extras?.let { onNewArgument(it) }
        // After recreation the fragment manager has already restored the tagged fragment, so
        // adding again would stack a second HomeFragment.
        if (supportFragmentManager.findFragmentByTag("home_fragment") == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.intro_fragment_container, HomeFragment(),
                "home_fragment"
            ).commit()
        }
        // Null values are skipped; every non-null language value rebuilds the home screen.
        LanguageManager.data.observeSkipNull(this) {
            recreateFragment()
        }
        if (reviewFactory.create().shouldAskForReview) {
            ReviewDialog()
                .show(supportFragmentManager, null)
        }
    }

    private fun recreateFragment() {
        // Replace removes whatever fragment sits in the container, so the new HomeFragment is
        // created under the current language.
        supportFragmentManager.beginTransaction().replace(
            R.id.intro_fragment_container,
            HomeFragment(),
        ).commit()
    }
}
