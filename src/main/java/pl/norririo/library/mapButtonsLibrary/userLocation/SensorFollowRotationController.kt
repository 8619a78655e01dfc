/*
 * Supplies the bearing of FollowRotationController from the rotation vector sensor. start asks for
 * location permission and, if it is granted and the sensor exists, registers this object as a
 * listener. Each sensor event becomes an azimuth posted to bearing, and stop unregisters the
 * listener.
 */
package pl.norririo.library.mapButtonsLibrary.userLocation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import pl.norririo.framework.core.init.Core

/**
 * Takes the bearing from the rotation vector sensor, sampled as often as [locationRequest] asks
 * for locations; it starts only when the location may be used.
 */
class SensorFollowRotationController(
    private val suspendPermissions: SuspendPermissions,
    private val locationRequest: LocationRequest
) : FollowRotationController, SensorEventListener {

    /**
     * The manager is looked up on every use from the application context, so the class needs no
     * context of its own.
     */
    private val sensorManager get() = Core.appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val mutableBearing = MutableLiveData<Float>()
    override val bearing: LiveData<Float> = mutableBearing

    override suspend fun start() {
        // Without the permission nothing is registered, and bearing gets no new values.
        if (!suspendPermissions.requestLocation()) return
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
            // The interval is in milliseconds and the sampling period is in microseconds, so 5,000
            // ms becomes 5,000,000 µs.
            sensorManager.registerListener(this, it, (locationRequest.interval * 1000).toInt())
        }
    }

    override fun stop() = sensorManager.unregisterListener(this)

    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // Azimuth arrives in radians from -π to π; after conversion, -90 degrees becomes 270.
        // postValue may be called from any thread, and of several quick posts only the last
        // reaches observers.
        mutableBearing.postValue((Math.toDegrees(orientation[0].toDouble()).toFloat() + 360) % 360)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
