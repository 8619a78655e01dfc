package pl.norririo.coroutinedispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the code runs its work on.
 */
object DispatcherProvider {
    val io: CoroutineDispatcher = Dispatchers.IO
}
