// A small working replacement for the motion library's ParallaxImageView, which is not served: an
// image that shifts a little as the device tilts, while the sensor is registered.
package com.nvanbenschoten.motion

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ParallaxImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs), SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    init {
        scaleX = SCALE
        scaleY = SCALE
    }

    fun registerSensorManager() {
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun unregisterSensorManager() = sensorManager.unregisterListener(this)

    /**
     * Moves the image against the tilt, by at most the part that the scale leaves outside.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        val room = (SCALE - 1) / 2
        translationX = -orientation[2].coerceIn(-1f, 1f) * width * room
        translationY = orientation[1].coerceIn(-1f, 1f) * height * room
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    private companion object {
        const val SCALE = 1.1f
    }
}
