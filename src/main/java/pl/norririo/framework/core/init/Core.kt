package pl.norririo.framework.core.init

import android.content.Context

/**
 * The application's identity and context, set once when the application starts.
 */
object Core {
    lateinit var APP_ID: String
    lateinit var APP_VERSION: String
    lateinit var appContext: Context
}
