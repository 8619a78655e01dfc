/*
 * A screen state that is loading, holds content, or holds an error Throwable.
 */
package pl.norririo.library.mvvm.architecture.lce

/**
 * Loading, content or error.
 */
sealed class Lce<out T> {
    object Loading : Lce<Nothing>()
    class Content<T>(val content: T) : Lce<T>()
    class Error(val error: Throwable) : Lce<Nothing>()
}
