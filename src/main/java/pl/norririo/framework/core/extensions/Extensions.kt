package pl.norririo.framework.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core.taskSystem.ServiceTask

private const val SERVICE_TASK = "serviceTask"

fun Bundle.putServiceTask(task: ServiceTask): Bundle = apply { putString(SERVICE_TASK, task.key) }

fun Bundle.getServiceTask(): String? = getString(SERVICE_TASK)

/**
 * Starts [intent] with a fade between the screens.
 */
fun Context.startWithDefaultAnimation(intent: Intent) {
    startActivity(intent)
    (this as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/**
 * Opens Google Maps directions from [from] through each of [to], the last one the destination.
 */
fun Context.startGoogleMapNavigation(from: LatLng, vararg to: LatLng) {
    val points = (listOf(from) + to).joinToString("/") { "${it.latitude},${it.longitude}" }
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/$points")))
}
