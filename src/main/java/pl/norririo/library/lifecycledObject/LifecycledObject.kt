package pl.norririo.library.lifecycledObject

/**
 * A value meant to be handled once, such as a one-off view effect.
 */
class LifecycledObject<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
