/*
 * Adapts TabLayout's three-callback listener to one lambda for selection.
 */
package pl.norririo.treespot.appGuideUi.extensions

import com.google.android.material.tabs.TabLayout

/**
 * Tells [listener] of each tab that gets selected.
 */
fun TabLayout.addOnSelectedListener(listener: (TabLayout.Tab?) -> Unit) =
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) = listener(tab)
        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        // Unselecting and reselecting are ignored, so tapping the current tab again does nothing.
        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    })
