package pl.norririo.framework.core_treespot_framework.component

import android.content.Context
import android.content.pm.PackageManager

/**
 * The features of the app, registered before the application starts; the application ends the
 * registration and takes the list.
 */
object ApplicationComponents {
    private const val DECLARED = "applicationComponent"

    private val components = mutableListOf<ApplicationComponent>()
    private var closed = false

    val registered: List<ApplicationComponent> get() = components

    /**
     * Registering a component again changes nothing.
     */
    fun register(component: ApplicationComponent) {
        if (component in components) return
        check(!closed) { "Registration is closed" }
        components += component
    }

    /**
     * Registers the components that the application's meta-data in the manifest names, each an
     * object whose name is the key and whose value is "applicationComponent", in name order.
     */
    fun registerDeclared(context: Context) {
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: return
        metaData.keySet().filter { metaData.getString(it) == DECLARED }.sorted().forEach { name ->
            register(Class.forName(name).getField("INSTANCE").get(null) as ApplicationComponent)
        }
    }

    fun closeRegistration(): List<ApplicationComponent> {
        closed = true
        return components.toList()
    }
}
