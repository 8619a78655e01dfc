package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.math.atan2

/**
 * Tells [onRotation] how far the phone is turned in the plane of its screen, in degrees: 0 upright,
 * 90 on its left side. It listens while [lifecycle] is resumed.
 */
class RotationSensorListener(
    context: Context,
    lifecycle: Lifecycle,
    private val onRotation: (Float) -> Unit
) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
                    ?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
                Lifecycle.Event.ON_PAUSE -> sensorManager.unregisterListener(this)
                else -> Unit
            }
        })
    }

    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        // The last row is the world's up in the phone's axes.
        onRotation(Math.toDegrees(atan2(rotation[6], rotation[7]).toDouble()).toFloat())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
