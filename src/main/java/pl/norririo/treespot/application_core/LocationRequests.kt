package pl.norririo.treespot.application_core

import com.google.android.gms.location.LocationRequest

object LocationRequests {
    /** Precise locations every second, for following the user on a map. */
    val fastLocationRequest: LocationRequest =
        LocationRequest.create().setInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
}
