package pl.norririo.library.mvvm.architecture.liveData

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.lifecycledObject.LifecycledObject

/**
 * Folds each value of [inputLiveData] into this one's value, starting from [initialState].
 */
fun <S, R> MediatorLiveData<S>.scanMap(initialState: S, inputLiveData: LiveData<R>, mapper: (S, R) -> S) {
    value = initialState
    addSource(inputLiveData) { result -> value = mapper(value ?: initialState, result) }
}

/**
 * Sets the value at once on the main thread, else posts it there.
 */
fun <T> MutableLiveData<T>.changeValue(newValue: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) value = newValue else postValue(newValue)
}

/**
 * Posts [event] to be handled once.
 */
fun <T> MutableLiveData<LifecycledObject<T>>.postEvent(event: T) = postValue(LifecycledObject(event))

fun <T> LiveData<T>.observeSkipNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { it?.let(observer) }

/**
 * Gives each event to [observer] once, however often it is observed again.
 */
fun <T> LiveData<LifecycledObject<T>>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { it?.getContentIfNotHandled()?.let(observer) }
