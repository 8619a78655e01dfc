/*
 * Reports camera permission as an Observable that emits one Boolean and completes. It emits true
 * at once if the permission is already held; otherwise it emits the user's answer. Each
 * subscription runs the check again.
 */
package pl.norririo.library.location_provider_library.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.reactivex.Observable

/**
 * Asks the user for a permission when the app does not hold it yet.
 */
class PermissionManager(private val activity: ComponentActivity) {

    /**
     * Whether the camera may be used, once known.
     */
    fun getCameraPermission(): Observable<Boolean> = Observable.create { emitter ->
        if (ContextCompat.checkSelfPermission(activity, CAMERA) == PackageManager.PERMISSION_GRANTED) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            // The launcher is declared before it is assigned so that its own result callback can
            // unregister it; because it is registered on the registry directly, unregistering is
            // left to this code.
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<String>
            launcher = activity.activityResultRegistry.register(CAMERA, ActivityResultContracts.RequestPermission()) {
                emitter.onNext(it)
                emitter.onComplete()
                launcher.unregister()
            }
            launcher.launch(CAMERA)
        }
    }

    private companion object {
        const val CAMERA = Manifest.permission.CAMERA
    }
}
