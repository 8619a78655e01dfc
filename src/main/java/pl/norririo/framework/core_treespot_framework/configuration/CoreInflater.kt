/*
 * Builds a screen's view tree from layout resources. A main layout can be inflated into an
 * optional base layout, with an optional toolbar inserted first, and the result can be wrapped in
 * an optional sliding panel and navigation drawer. The with* builder calls record which parts are
 * on and their layout ids, and they must come before inflate, which assembles the tree and returns
 * its root. Each piece that inflate creates is also exposed through the public view fields.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import pl.norririo.library.view_utils_library.getLayoutInflater

class CoreInflater(private val context: Context) {

    private val layoutInflater: LayoutInflater = context.getLayoutInflater()
    /**
     * Each part is kept as an enabled flag plus its layout ids. The panel and drawer keep a
     * (container, content) pair.
     */
    private var slidingPanel: Pair<Boolean, Pair<Int, Int>> = false to (0 to 0)
    private var navigationDrawer: Pair<Boolean, Pair<Int, Int>> = false to (0 to 0)
    private var toolbar: Pair<Boolean, Int> = false to 0
    private var baseLayout: Pair<Boolean, Int> = false to 0

    var baseView: ViewGroup? = null
    var mainView: ViewGroup? = null
    var toolbarView: View? = null
    var slidingPanelView: FullScreenAwareSlidingPanel? = null
    var navigationDrawerView: ViewGroup? = null

    /**
     * The setter changes only the flag and keeps any layout ids set earlier, so a part can be
     * switched off and back on.
     */
    var hasNavigationDrawer: Boolean
        get() = navigationDrawer.first
        set(value) {
            navigationDrawer = value to navigationDrawer.second
        }

    var hasToolbar: Boolean
        get() = toolbar.first
        set(value) {
            toolbar = value to toolbar.second
        }

    var hasSlidingPanel: Boolean
        get() = slidingPanel.first
        set(value) {
            slidingPanel = value to slidingPanel.second
        }

    var hasBaseLayout: Boolean
        get() = baseLayout.first
        set(value) {
            baseLayout = value to baseLayout.second
        }

    fun withBaseLayout(@LayoutRes baseLayoutId: Int): CoreInflater {
        this.baseLayout = true to baseLayoutId
        return this
    }

    fun withSlidingPanel(@LayoutRes slidingPanelLayout: Int, @LayoutRes slidingPanelContent: Int): CoreInflater {
        this.slidingPanel = true to (slidingPanelLayout to slidingPanelContent)
        return this
    }

    fun withNavigationDrawer(@LayoutRes drawerLayout: Int, @LayoutRes drawerContent: Int): CoreInflater {
        this.navigationDrawer = true to (drawerLayout to drawerContent)
        return this
    }

    fun withToolbar(@LayoutRes toolbarLayout: Int): CoreInflater {
        this.toolbar = true to toolbarLayout
        return this
    }

    fun inflate(@LayoutRes mainLayout: Int): ViewGroup {
        var baseView: ViewGroup
        if (baseLayout.first) {
            baseView = layoutInflater.inflate(baseLayout.second, null) as ViewGroup
            // Inflating with a non-null root attaches the main layout to the base and returns the
            // base. So mainView ends up as the base layout group, and the toolbar goes at its
            // index 0.
            mainView = createMainContent(baseView, toolbar, mainLayout)
        } else {
            baseView = createMainContent(null, toolbar, mainLayout)
            mainView = baseView
        }
        this.baseView = baseView

        // If the drawer is on, it becomes the root first. The panel or content is then inserted at
        // the drawer's index 0, ahead of the drawer's own content. Example with both on: drawer >
        // [panel > [baseView, panelContent], drawerContent].
        var rootView: ViewGroup? = null
        if (navigationDrawer.first) {
            val drawerLayout = createDrawerLayout(navigationDrawer.second)
            rootView = addOrSetRoot(rootView, drawerLayout)
            navigationDrawerView = drawerLayout
        }

        if (slidingPanel.first) {
            val panelLayout = createSlidingPanel(slidingPanel.second)
            // The panel already holds its content child, so index 0 puts the main content before
            // it.
            panelLayout.addView(baseView, 0)
            rootView = addOrSetRoot(rootView, panelLayout, 0)
            // The sliding panel layout's root must be a FullScreenAwareSlidingPanel, or this cast
            // throws.
            slidingPanelView = panelLayout as FullScreenAwareSlidingPanel
        } else {
            rootView = addOrSetRoot(rootView, baseView, 0)
        }

        return rootView

    }

    private fun createMainContent(baseView: ViewGroup?, toolbar: Pair<Boolean, Int>, @LayoutRes mainLayout: Int): ViewGroup {
        val mainView = layoutInflater.inflate(mainLayout, baseView) as ViewGroup
        if (toolbar.first) {
            val createdToolbar = createToolbar(toolbar.second, mainView)
            toolbarView = createdToolbar
            // Inserting at index 0 keeps the toolbar ahead of any views the main layout already
            // holds.
            mainView.addView(createdToolbar, 0)
        }
        return mainView
    }

    private fun createToolbar(@LayoutRes toolbarLayout: Int, mainContent: ViewGroup): View {
        // The toolbar is not attached here, so it gets layout params from mainContent and the
        // caller can add it at a chosen index.
        return layoutInflater.inflate(toolbarLayout, mainContent, false)
    }

    private fun createDrawerLayout(layouts: Pair<Int, Int>): ViewGroup {
        val drawer = layoutInflater.inflate(layouts.first, null) as ViewGroup
        // The drawer content is attached directly into the drawer container as its last child.
        layoutInflater.inflate(layouts.second, drawer, true)
        return drawer
    }

    private fun createSlidingPanel(layouts: Pair<Int, Int>): ViewGroup {
        val panel = layoutInflater.inflate(layouts.first, null) as ViewGroup
        panel.addView(layoutInflater.inflate(layouts.second, panel, false))
        return panel
    }

    // Uses viewGroup as the root when there is none yet, otherwise adds it to the existing root.
    private fun addOrSetRoot(rootLayout: ViewGroup?, viewGroup: ViewGroup, position: Int = 0, asLast: Boolean = false): ViewGroup {
        // With asLast set and a root present, the index is the root's child count, which appends
        // the view. Otherwise the given position is used.
        val viewIndex = if (asLast && rootLayout != null) rootLayout.childCount else position
        return if (rootLayout == null) {
            viewGroup
        } else {
            rootLayout.addView(viewGroup, viewIndex)
            rootLayout
        }
    }
}
