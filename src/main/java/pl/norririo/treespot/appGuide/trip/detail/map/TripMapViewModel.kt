/*
 * Keeps the trip the detail map shows. showTrip stores it, and each observer of tripData gets it,
 * with the latest trip delivered again to an observer that starts later.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.guideCommon.trip.TripDetail

/**
 * The trip shown on the trip detail's map.
 */
class TripMapViewModel : BaseCoroutineViewModel() {
    private val mutableTripData = MutableLiveData<TripDetail>()
    val tripData: LiveData<TripDetail> = mutableTripData

    fun showTrip(tripDetail: TripDetail) {
        // Setting value directly means showTrip has to be called on the main thread.
        mutableTripData.value = tripDetail
    }
}
