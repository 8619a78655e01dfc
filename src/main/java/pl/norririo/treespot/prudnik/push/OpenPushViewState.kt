package pl.norririo.treespot.prudnik.push

import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * How [OpenPushDialog] shows the pushed item: loading, an error, or its category type.
 */
data class OpenPushViewState(
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val showSuccess: Boolean = false,
    val categoryType: CategoryType? = null,
)
