package pl.norririo.framework.core_treespot_framework.component

/**
 * The features of the app, each registering itself before the application starts; the
 * application ends the registration and takes the list.
 */
object ApplicationComponents {
    private val components = mutableListOf<ApplicationComponent>()
    private var closed = false

    val registered: List<ApplicationComponent> get() = components

    fun register(component: ApplicationComponent) {
        check(!closed) { "Registration is closed" }
        if (component !in components) components += component
    }

    fun closeRegistration(): List<ApplicationComponent> {
        closed = true
        return components.toList()
    }
}
