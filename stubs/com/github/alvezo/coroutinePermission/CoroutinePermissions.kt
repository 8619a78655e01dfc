// A replacement for the coroutine permission library, which is not served: it answers from the
// permissions the app holds and shows no request dialog.
package com.github.alvezo.coroutinePermission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import pl.norririo.framework.core.init.Core

class CoroutinePermissions private constructor() : SuspendPermissions {

    override suspend fun requestLocation(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(Core.appContext, it) == PackageManager.PERMISSION_GRANTED
        }

    companion object {
        private val instance = CoroutinePermissions()

        fun getInstance() = instance
    }
}
