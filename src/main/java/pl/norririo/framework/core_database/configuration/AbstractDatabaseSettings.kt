package pl.norririo.framework.core_database.configuration

/**
 * The parts of the guide database that an app uses, each switched on or off by the app.
 */
abstract class AbstractDatabaseSettings {
    abstract val createdByUserIdEnabled: Boolean
    abstract val itemWeightEnabled: Boolean
    abstract val paramIconEnabled: Boolean
    abstract val reversedDurationEnabled: Boolean
    abstract val multimediaDataEnabled: Boolean
    abstract val sundayOpenedEnabled: Boolean
    abstract val multimediaRoleEnabled: Boolean
    abstract val multimediaTranslationEnabled: Boolean
    abstract val multimediaContentEnabled: Boolean
    abstract val publicAppEnabled: Boolean
    abstract val questGameAreaEnabled: Boolean
    abstract val questCreatedByUserIdEnabled: Boolean
    abstract val dateAddEnabled: Boolean
}
