package pl.norririo.treespot.appGuide

import android.app.Activity
import android.content.Context
import androidx.annotation.ColorRes
import pl.norririo.library.view_utils_library.loadColor

/**
 * Colours the status bar of the screen.
 */
fun prepareStatusBar(activity: Activity, context: Context, @ColorRes color: Int) {
    activity.window.statusBarColor = context.loadColor(color)
}
