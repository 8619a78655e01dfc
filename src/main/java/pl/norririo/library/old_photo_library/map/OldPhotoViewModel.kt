/*
 * Turns location updates into a view state that tells the user how far they are from the spot
 * stored with an old photo. setLocationState posts each update into a private LiveData, and
 * doStart observes it with the view model itself as lifecycle owner, so doStart must run before
 * updates reach viewStateData. LiveData hands the latest posted value to a new observer, so a
 * state set before doStart is still handled.
 */
package pl.norririo.library.old_photo_library.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.github.alvezo.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.old_photo_library.CoroutineViewModel
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.units.distance.meters

class OldPhotoViewModel(private val oldPhoto: OldPhoto) :
    CoroutineViewModel() {

    private val mutableViewStateData = MutableLiveData<OldPhotoView>()
    val viewStateData: LiveData<OldPhotoView> = mutableViewStateData

    private var locationState: MutableLiveData<LocationState> = MutableLiveData()

    /**
     * Latches true at the first fix within 10 m and never resets, so destinationReached stays true even
     * if the user later walks away.
     */
    private var destinationReached = false

    override fun doStart() {


        locationState.observe(this, object : Observer<LocationState> {
            override fun onChanged(t: LocationState?) {
                // Any other state is skipped, so the last view state stays on screen.
                if (t is LocationState.Success) {

                    // Both points get altitude 0, so the distance is measured over the ground
                    // only.
                    val location = object : LatLngAlt {
                        override val longitude: Double = t.location.longitude
                        override val latitude: Double = t.location.latitude
                        override var altitude: Double = 0.0
                    }

                    val userPosition = object : LatLngAlt {
                        override val longitude: Double = oldPhoto.userPosition.longitude
                        override val latitude: Double = oldPhoto.userPosition.latitude
                        override var altitude: Double = 0.0
                    }

                    // Distance from the photo's stored user position to the current fix.
                    val distance = userPosition.distanceToPoint(location)
                    if(!destinationReached && distance <= 10.meters){
                        destinationReached = true
                    }

                    // postValue works from any thread, but several posts before the main thread
                    // runs deliver only the last one.
                    mutableViewStateData.postValue(
                        OldPhotoView(
                            distanceToPlace = distance.toLongMeters().toInt(),
                            isDestinationReached = destinationReached
                        )
                    )
                }
            }
        })


    }


    /**
     * Callers may be on any thread; the observer installed in doStart does the processing.
     */
    fun setLocationState(locationState: LocationState) {
        this.locationState.postValue(locationState)
    }

}
