/*
 * Runs the home screen: a background slideshow, navigation buttons, a sliding panel and a global
 * search box. A self-reposting Handler runnable cycles a parallax image through a fixed drawable
 * list, and the phone's motion sensor is registered only between onResume and onPause. Buttons and
 * search results route through the parent activity's navigation object. Tapping the search arrow
 * swaps the panel between two ConstraintSets, and isOpened lets the panel listener undo that swap
 * when the panel collapses. Views and animations are wired in onViewCreated, and search is wired
 * in onViewStateRestored.
 */
package pl.norririo.treespot.prudnik.home

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager

import com.nvanbenschoten.motion.ParallaxImageView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import kotlinx.coroutines.flow.collect

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.globalSearchUiLibrary.DefaultGlobalSearchView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.intro.IntroButton
import pl.norririo.treespot.application_core.screenSearch.SearchResultScreen
import pl.norririo.treespot.guideCommon.search.result.SearchResultArticle
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace
import pl.norririo.treespot.prudnik.R

class HomeFragment : Fragment(R.layout.fragment_home), SlidingMenuPort {

    /**
     * Index into parallaxDrawables of the image shown; the runnable increments before showing, so
     * its first run (posted at once in onResume) shows index 1.
     */
    private var currentParallax = 0
    private val LANGUAGE_DIALOG_TAG = "LANGUAGE_DIALOG_TAG"
    /**
     * Milliseconds between slideshow steps; onViewCreated also sets fade-in to 5000 ms and
     * fade-out to twice that, 10000 ms.
     */
    private val ANIMATION_DELAY = 5000L
    private val ANIMATION_DURATION = 5000L

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the runnable runs on that thread.
     */
    private var handler = Handler()
    /**
     * Lazy because loading needs a context; the first access is in onViewCreated, after the
     * fragment is attached.
     */
    private val fadeInAnimation by lazy {
        AnimationUtils.loadAnimation(
            this.context,
            android.R.anim.fade_in
        )
    }
    private val fadeOutAnimation by lazy {
        AnimationUtils.loadAnimation(
            this.context,
            android.R.anim.fade_out
        )
    }

    private val parallaxDrawables = listOf(
        R.drawable.home3, R.drawable.splash_bg, R.drawable.home2
    )

    /**
     * Reposts itself every ANIMATION_DELAY, so it keeps running until onPause removes it from the
     * handler.
     */
    private val runnableCode = object : Runnable {
        override fun run() {
            currentParallax++;
            // Wraps past the end, for example with three drawables 2 → 3 becomes 0, so the
            // slideshow loops.
            if (currentParallax > parallaxDrawables.size - 1) {
                currentParallax = 0
            }
            // Fade-out is started, the image is swapped, then fade-in is started on the same view
            // within one run.
            this@HomeFragment.requireView().findViewById<ParallaxImageView>(R.id.parallax_image_view)
                .startAnimation(fadeOutAnimation)
            this@HomeFragment.requireView().findViewById<ParallaxImageView>(R.id.parallax_image_view)
                .setImageResource(parallaxDrawables[currentParallax])
            this@HomeFragment.requireView().findViewById<ParallaxImageView>(R.id.parallax_image_view)
                .startAnimation(fadeInAnimation)
            handler.postDelayed(this, ANIMATION_DELAY)
        }
    }

    /**
     * A getter rather than a stored value, so each call reads the provider's current navigation
     * object.
     */
    private val appNavigation get() = appNavigationProvider.appNavigation
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    /**
     * Koin's sharedViewModel scopes the model to the host activity, so other fragments of that
     * activity get the same instance.
     */
    private val viewModel: HomeViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Durations are set here because onResume, which first posts the runnable, always runs
        // after onViewCreated.
        fadeInAnimation.duration = ANIMATION_DURATION
        fadeOutAnimation.duration = ANIMATION_DURATION * 2
        prepareArrowRotation()
        setLanguageFlag()
        prepareButtonClicks()
        addAnimationOperations()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onViewCreated for each new view, so search is wired once per view, not once
        // per fragment.
        setupSearch()
    }

    private fun prepareButtonClicks() {
        requireView().findViewById<IntroButton>(R.id.home_places)?.onClick { openPlaces() }
        requireView().findViewById<IntroButton>(R.id.home_trips)?.onClick { openTrips() }
        requireView().findViewById<IntroButton>(R.id.home_events)?.onClick { openEvents() }
        requireView().findViewById<ImageView>(R.id.home_settings).onClick { openSettings() }
        requireView().findViewById<ImageView>(R.id.home_language).onClick { openLanguageDialog() }
        requireView().findViewById<ImageView>(R.id.home_settings).onClick {
            openSettings()
        }
        requireView().findViewById<IntroButton>(R.id.home_bussiness).onClick {
            openBussinessZone()
        }
        requireView().findViewById<IntroButton>(R.id.home_planer).onClick { openPlanner() }
        requireView().findViewById<IntroButton>(R.id.home_audioguide).onClick {
            openAudioGuide()
        }
        requireView().findViewById<IntroButton>(R.id.home_report_problem).onClick {
            openReportFix()
        }

        requireView().findViewById<IntroButton>(R.id.home_bussiness).onClick {
            openBussinessZone()
        }
        requireView().findViewById<IntroButton>(R.id.home_news).onClick {
            openNews()
        }
        requireView().findViewById<IntroButton>(R.id.home_trash).onClick {
            openWasteCollector()
        }
    }

    override fun openArticles() {
        appNavigation.openArticles()
    }

    override fun openPlaces() {
        appNavigation.openPlaces()
    }

    override fun openTrips() {
        appNavigation.openTrips()
    }

    override fun openEvents() {
        appNavigation.openEvents()
    }

    override fun openCategories() {
        appNavigation.openCategories()
    }

    /**
     * The planner button opens the favourites screen.
     */
    override fun openPlanner() {
        appNavigation.openFavourites()
    }

    override fun openWasteCollector() {
        appNavigation.openWasteCollector()
    }

    override fun openMap() {
        appNavigation.openMap()
    }

    override fun openSettings() {
        appNavigation.openSettings()
    }

    override fun openLanguageDialog() {
        // Shown through childFragmentManager under a fixed tag, so the dialog belongs to this
        // fragment.
        LanguageDialog().show(childFragmentManager, LANGUAGE_DIALOG_TAG)
    }

    override fun openAboutApp() {
        appNavigation.openAboutApp()
    }

    override fun openBussinessZone() {
        appNavigation.openBussinessZone()
    }

    override fun openAudioGuide() {
        appNavigation.openAudioGuide()
    }

    override fun openNews() {
        appNavigation.openNews()
    }

    override fun openReportFix() {
        appNavigation.openReportFix()
    }

    private fun prepareArrowRotation() {
        requireView().findViewById<SlidingUpPanelLayout>(R.id.home_sliding_panel).addPanelSlideListener(
            object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View, slideOffset: Float) {
                    val arrow = requireView().findViewById<ImageView>(R.id.arrow)
                    // Rotation is 360 + 180 × slideOffset: offset 0 gives 360 (upright), and
                    // offset 1 gives 540, which looks like 180 (flipped).
                    arrow.rotation = (360 - slideOffset * (-180))
                }

                override fun onPanelStateChanged(
                    panel: View,
                    previousState: SlidingUpPanelLayout.PanelState,
                    newState: SlidingUpPanelLayout.PanelState
                ) {
                    // When the panel collapses while the expanded search layout is applied,
                    // clicking the search arrow runs the toggle, which restores set1 and sets
                    // isOpened back to false.
                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && isOpened) {
                        requireView().findViewById<ImageView>(R.id.arrow_search).performClick()
                    }
                }
            })
    }

    private fun setLanguageFlag() {
        // Only a bare language code matches; any other locale string leaves the previous flag
        // drawable in place.
        when (LanguageManager.currentLocale.toString()) {
            "pl" -> setLanguageDrawable(R.drawable.flag_pl)
            "en" -> setLanguageDrawable(R.drawable.flag_en)
            "cs" -> setLanguageDrawable(R.drawable.flag_cz)
            "de" -> setLanguageDrawable(R.drawable.flag_de)
        }
    }

    private fun setLanguageDrawable(@DrawableRes drawable: Int) {
        requireView().findViewById<ImageView>(R.id.home_language)
            .setImageDrawable(resources.getDrawable(drawable))
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the slideshow and the sensor stop while the screen is not in
        // front.
        handler.removeCallbacks(runnableCode)
        requireView().findViewById<ParallaxImageView>(R.id.parallax_image_view)
            .unregisterSensorManager()
    }

    override fun onResume() {
        super.onResume()
        handler.post(runnableCode)
        requireView().findViewById<ParallaxImageView>(R.id.parallax_image_view)
            .registerSensorManager()
        // Refreshed on each resume so a locale changed elsewhere shows up when the user returns.
        setLanguageFlag()
    }

    /**
     * True while set2 is applied; flips together with isSecondSet, and the panel slide listener
     * reads it.
     */
    private var isOpened = false
    private fun addAnimationOperations() {
        // the current layout and the expanded layout are toggled on each click
        var isSecondSet = false
        // Captured from the layout as first inflated, so applying set1 later restores the original
        // constraints.
        val set1 = ConstraintSet().apply {
            clone(requireView().findViewById<ConstraintLayout>(R.id.root1))
        }
        val set2 = ConstraintSet().apply {
            // Built from a separate layout file; ConstraintSet matches constraints by view id, so
            // that file's ids must match root1's children.
            clone(requireActivity(), R.layout.sliding_panel_home_2)
        }
        //set listener
        requireView().findViewById<ImageView>(R.id.arrow_search).onClick {
            // Below KitKat the click does nothing and neither flag changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                isOpened = !isOpened
                // Must come before applyTo so the constraint change animates instead of jumping.
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById<ConstraintLayout>(R.id.root1)
                )
                when {
                    !isSecondSet -> set2.applyTo(
                        requireView().findViewById<ConstraintLayout>(
                            R.id.root1
                        )
                    )
                    else -> set1.applyTo(
                        requireView().findViewById<ConstraintLayout>(
                            R.id.root1
                        )
                    )
                }
                isSecondSet = !isSecondSet
            }
        }
    }

    private fun setupSearch() {
        // Bound to the view lifecycle, so collection stops when the view is destroyed. collect
        // handles one query at a time: each waits for getResult before the next is processed.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            requireView().findViewById<DefaultGlobalSearchView>(R.id.home_global_search)
                .getQueryFlow().collect { query ->
                    val result = viewModel.getResult(query)
                    requireView().findViewById<DefaultGlobalSearchView>(R.id.home_global_search)
                        .submitResults(result)
                }
        }

        // Routes a chosen result by its type; a result matching none of the branches does nothing.
        requireView().findViewById<DefaultGlobalSearchView>(R.id.home_global_search)
            .setOnResultSelected { result ->
                when (result) {
                    is SearchResultPlace -> {
                        appNavigation.openPlaceDetail(result.id)
                    }
                    is SearchResultScreen -> {
                        when (result) {
                            is SearchResultScreen.Settings -> appNavigation.openSettings()
                            is SearchResultScreen.Articles -> appNavigation.openArticles()
                            is SearchResultScreen.Places -> appNavigation.openPlaces()
                            is SearchResultScreen.Trips -> appNavigation.openTrips()
                            is SearchResultScreen.Favourite -> appNavigation.openFavourites()
                            is SearchResultScreen.Map -> appNavigation.openMap()
                        }
                    }
                    is SearchResultArticle -> {
                        appNavigation.openArticleDetail(result.id)
                    }
                }
            }

        // A confirmed query only shows a toast and triggers no navigation.
        requireView().findViewById<DefaultGlobalSearchView>(R.id.home_global_search)
            .setOnQueryConfirmed { query ->
                toast("Query confirmed $query")
            }
    }
}
