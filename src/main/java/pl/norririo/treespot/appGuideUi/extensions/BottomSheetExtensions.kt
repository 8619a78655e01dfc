package pl.norririo.treespot.appGuideUi.extensions

import com.google.android.material.bottomsheet.BottomSheetBehavior

fun BottomSheetBehavior<*>.collapseSheet() {
    state = BottomSheetBehavior.STATE_COLLAPSED
}

/**
 * Hides the sheet, which may be hidden for it.
 */
fun BottomSheetBehavior<*>.hideSheet() {
    isHideable = true
    state = BottomSheetBehavior.STATE_HIDDEN
}
