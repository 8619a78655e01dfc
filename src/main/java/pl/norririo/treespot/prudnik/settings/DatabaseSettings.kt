/*
 * Holds the database layer's feature flags as fixed overrides of AbstractDatabaseSettings, so
 * changing one requires a rebuild rather than a runtime switch.
 */
package pl.norririo.treespot.prudnik.settings

import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

object DatabaseSettings: AbstractDatabaseSettings() {
    override val createdByUserIdEnabled: Boolean = false
    /**
     * Its type is inferred as Boolean, unlike the explicitly typed flags around it.
     */
    override val itemWeightEnabled = true
    override val paramIconEnabled: Boolean = false
    override val reversedDurationEnabled: Boolean = false
    override val multimediaDataEnabled: Boolean = true
    override val sundayOpenedEnabled: Boolean = false
    override val multimediaRoleEnabled: Boolean = false
    override val multimediaTranslationEnabled: Boolean = true
    override val multimediaContentEnabled: Boolean = false
    override val publicAppEnabled: Boolean = true
    override val questGameAreaEnabled: Boolean = false

    override val questCreatedByUserIdEnabled: Boolean = false

    override val dateAddEnabled: Boolean = true
}
