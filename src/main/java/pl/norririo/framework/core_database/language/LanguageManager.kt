package pl.norririo.framework.core_database.language

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Locale

/**
 * Decides the language of the app and its content: one of [LANGUAGES], chosen by the user and
 * kept, else the device's when it is one of them, else Polish.
 *
 * Built with an activity, it applies the kept language to that activity's resources.
 */
class LanguageManager(activity: Activity) {

    init {
        locale = Locale(savedLanguage(activity))
        apply(activity, currentLocale)
    }

    /**
     * Keeps [code] as the app's language, applies it to [context] and tells [data]'s observers.
     */
    fun setLanguage(context: Context, code: String) {
        preferences(context).edit().putString(KEY, code).apply()
        locale = Locale(code)
        apply(context, currentLocale)
        apply(context.applicationContext, currentLocale)
        mutableData.value = currentLocale
    }

    companion object {
        val LANGUAGES = listOf("pl", "en", "de", "cs")
        private const val PREFERENCES = "language"
        private const val KEY = "language"

        private var locale: Locale? = null
        private val mutableData = MutableLiveData<Locale>()

        /**
         * Each language the user picks; nothing before the first pick.
         */
        val data: LiveData<Locale> = mutableData

        val currentLocale: Locale
            get() = locale ?: Locale(defaultLanguage())

        private fun defaultLanguage(): String =
            Locale.getDefault().language.takeIf { it in LANGUAGES } ?: "pl"

        private fun savedLanguage(context: Context): String =
            preferences(context).getString(KEY, null) ?: defaultLanguage()

        private fun preferences(context: Context) =
            context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

        @Suppress("DEPRECATION")
        private fun apply(context: Context, locale: Locale) {
            val resources = context.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
