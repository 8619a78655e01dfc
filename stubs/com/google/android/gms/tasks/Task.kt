// A stand-in for Google Play services' Task, which needs Play services on the device: a task that
// is already complete, successful with a result or failed with an exception.
package com.google.android.gms.tasks

class Task<T> private constructor(private val value: T?, val exception: Exception?) {

    val isSuccessful: Boolean get() = exception == null

    /**
     * The result; a failed task throws, as Play services' tasks do.
     */
    val result: T?
        get() = if (exception == null) value else throw RuntimeException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = also { listener.onComplete(it) }

    companion object {
        fun <T> success(value: T?) = Task(value, null)
        fun <T> failure(exception: Exception) = Task<T>(null, exception)
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
