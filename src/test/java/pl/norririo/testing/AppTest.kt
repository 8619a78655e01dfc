package pl.norririo.testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.treespot.prudnik.App
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.navigation.AppActivity
import pl.norririo.treespot.prudnik.navigation.putNavigationDestination

/**
 * A test of the app as it starts: App, against the guide server stand-in on the sample data.
 */
@Config(application = App::class)
abstract class AppTest {
    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * Frames run only as the test moves the clock on, as the home screen's image cycle never ends.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * The activities end, so that their observers of the app's language go with them, and the
     * start's background work ends before the next test.
     */
    @After
    fun stop() {
        launched.forEach { it.pause().stop().destroy() }
        runBlocking { TreespotApplication.startWork.join() }
        stopKoin()
    }

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup().get()

    /** This activity made again from its saved state, as on a rotation. */
    protected fun <T : Activity> T.recreated(): T {
        val state = Bundle().also { launched.single { it.get() === this }.saveInstanceState(it) }
        return Robolectric.buildActivity(javaClass, intent).also { launched += it }.setup(state).get()
    }

    /**
     * AppActivity at [destination] with [arguments], once the guide data is in.
     */
    protected fun appActivity(destination: Int, arguments: Bundle = Bundle()): AppActivity {
        waitUntil { TreespotDatabaseManager.memory.dataVersion != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), AppActivity::class.java)
        return launch(AppActivity::class.java, intent.putExtras(arguments.putNavigationDestination(destination)))
    }

    protected fun AppActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.app_nav_host) as NavHostFragment).navController.currentDestination!!

    protected fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * The device's location, from its GPS.
     */
    protected fun userAt(latitude: Double, longitude: Double) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    protected fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    /**
     * Clicks the view, or the nearest of its parents that takes clicks.
     */
    protected fun View.click() {
        generateSequence(this) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * The view showing [text] in this one's hierarchy, once there is one.
     */
    protected fun View.awaitText(text: String): View {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        waitUntil { find(rootView) != null }
        return find(rootView)!!
    }
}
