package pl.norririo.library.view_utils_library.views.bottomSheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

val View.bottomSheetBehavior: BottomSheetBehavior<View>
    get() = BottomSheetBehavior.from(this)
