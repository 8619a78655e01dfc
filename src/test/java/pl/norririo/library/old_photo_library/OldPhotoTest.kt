/*
 * Tests the old photo feature in two screens. The map screen shows the distance to where the photo
 * was taken, plus a button to the AR screen once the user is close. The AR screen turns the photo
 * by the compass and shows its tip only until it is closed. Location comes through userAt, and the
 * compass comes through a rotation vector sensor added to the shadow SensorManager.
 */
package pl.norririo.library.old_photo_library

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.ArFragment
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.ar.ArActivity
import pl.norririo.library.old_photo_library.map.OldPhotoMapFragment
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.testing.AppTest

@RunWith(RobolectricTestRunner::class)
class OldPhotoTest : AppTest() {
    /** Taken on the market square, of the town hall 100 m east. */
    private val photo = OldPhoto(1, "Town hall", LatLng(50.3220, 17.5766), LatLng(50.3220, 17.5780), Photo.Resource(R.drawable.no_photo))
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun allowLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun mapShowsTheDistanceAndTheShowPhotoButtonWithinTenMetres() {
        loadKoinModules(oldPhotoModule)
        val activity = launch(AppCompatActivity::class.java)
        val fragment = OldPhotoMapFragment().apply { arguments = Bundle().apply { putOldPhoto(photo) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The user is 0.009° of latitude north of where the photo was taken, about 1001 m, shown
        // as 1.0 km.
        userAt(50.3310, 17.5766)
        val distance = activity.findViewById<TextView>(R.id.distance_text)
        waitUntil { distance.text.isNotEmpty() }
        assertEquals("1.0 km", distance.text.toString())
        val showPhoto = activity.findViewById<View>(R.id.show_photo)
        assertEquals(View.GONE, showPhoto.visibility)
        // The user is 0.00005° north, about 5.6 m, inside ten metres.
        userAt(50.32205, 17.5766)
        waitUntil { showPhoto.visibility == View.VISIBLE }
        showPhoto.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ArActivity::class.java.name, started.component!!.className)
        // The photo travels to the AR screen in the intent extras.
        assertEquals(photo, started.extras!!.getOldPhoto())
        // A new view puts the photo on its own map.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Detach and attach destroy and rebuild the fragment's view.
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // Exactly one marker, at the place the photo was taken.
        fragment.getMapView().runOnMap { assertEquals(photo.userPosition, it.markers.single().position) }
    }

    @Test
    fun arPlacesThePhotoTurnedByTheCompassAndShowsTheTipOnce() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        // Registers a rotation vector sensor so that events can be sent to the activity's
        // listeners.
        shadowOf(sensors).addSensor(rotationVector)
        val intent = Intent(app, ArActivity::class.java).putExtras(Bundle().apply { putOldPhoto(photo) })
        val activity = launch(ArActivity::class.java, intent)
        val info = activity.findViewById<TextView>(R.id.info_text)
        // The first message asks for a flat surface; the next one, awaited below, means an anchor
        // is in the scene.
        assertEquals(activity.getString(R.string.find_a_flat_surface), info.text.toString())
        val scene = (activity.supportFragmentManager.findFragmentById(R.id.ux_fragment) as ArFragment).arSceneView.scene
        waitUntil { info.text.toString() == activity.getString(R.string.msg_reach_point_and_see_photo) }
        val anchor = scene.children.single()
        // The device faces 30° east of north: a turn of -30° about the world's up.
        val half = Math.toRadians(-15.0)
        // As x, y, z, w this is (0, 0, sin −15°, cos −15°), about (0, 0, −0.259, 0.966): a
        // rotation about z, the rotation vector's up axis.
        val heading = floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat())
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationVector).setValues(heading).build())
        // A second child appears once a heading has reached the activity.
        waitUntil { anchor.children.size == 2 }
        // The town hall lies at 90°, 60° right of the heading.
        val pivot = anchor.children[1]
        // Sceneform's up axis is y, and a turn to the right is negative about it: y = sin(−30°) =
        // −0.5 and w = cos(−30°) ≈ 0.866. x and z are zero, so only y and w are compared.
        val turned = Quaternion.axisAngle(Vector3(0f, 1f, 0f), -60f)
        assertEquals(turned.y, pivot.localRotation.y, 0.001f)
        assertEquals(turned.w, pivot.localRotation.w, 0.001f)

        activity.findViewById<SeekBar>(R.id.alpha_bar).progress = 25
        // Bar progress 25 reads as alpha 0.25 on the photo's view.
        assertEquals(0.25f, pivot.children.single().renderable!!.view.alpha)

        // After five seconds on the main looper, the tip is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(activity.getString(R.string.msg_old_photo_hint), info.text.toString())
        activity.findViewById<View>(R.id.close_ic).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hint_layout).visibility)
        val again = launch(ArActivity::class.java, intent)
        // A frame at each step, as the clock jumps by a step.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Six seconds pass on the second launch, longer than the five before, and the tip stays
        // hidden, so closing it is remembered across launches.
        assertEquals(View.GONE, again.findViewById<View>(R.id.hint_layout).visibility)
    }
}
