package pl.norririo.library.compass_view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.asFlow
import com.github.alvezo.coroutineLocation.state.LocationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import pl.norririo.library.compass_view.provider.CompassManager
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * An arrow, drawn pointing up, that turns to point at a place.
 */
class CompassView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Points at [latitude], [longitude] from the user's location as the device turns.
     */
    fun observeLocationAngle(compassManager: CompassManager, scope: CoroutineScope, latitude: Double, longitude: Double) {
        val place = LatLngAlt.create(latitude, longitude)
        scope.launch {
            compassManager.heading.asFlow().collect { heading ->
                val user = (compassManager.location as? LocationState.Success)?.location ?: return@collect
                rotation = LatLngAlt.create(user.latitude, user.longitude).angleToCoordinate(place).toFloat() - heading
            }
        }
    }
}
