package pl.norririo.treespot.treespotCommon.location

import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.alvezo.coroutineLocation.provider.getLastLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fills the location cache with the last known location when it holds none.
 */
object LocationCacheLoader {
    fun loadIfNotCached() {
        if (getLastCachedLocation() !is LocationState.Success) {
            GlobalScope.launch { CoroutinePermissions.getInstance().getLastLocation() }
        }
    }
}
