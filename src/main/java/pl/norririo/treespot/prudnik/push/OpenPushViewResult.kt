/*
 * Turns each loading step into the next OpenPushViewState by copying the previous one; only Loaded
 * sets categoryType, so a type loaded earlier stays through later loading or error steps.
 */
package pl.norririo.treespot.prudnik.push

import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * A step of loading the pushed item; each sets exactly one flag of the state.
 */
sealed class OpenPushViewResult : ViewResult<OpenPushViewState> {

    override fun toViewState(lastState: OpenPushViewState): OpenPushViewState = when (this) {
        // The when is exhaustive over the sealed subclasses, so adding one fails to compile until
        // it maps to a state.
        LoadingStarted -> lastState.copy(showLoading = true, showError = false, showSuccess = false)
        is Loaded -> lastState.copy(showLoading = false, showError = false, showSuccess = true, categoryType = type)
        is ErrorOccured -> lastState.copy(showLoading = false, showError = true, showSuccess = false)
    }

    object LoadingStarted : OpenPushViewResult()

    class Loaded(val type: CategoryType) : OpenPushViewResult()

    class ErrorOccured(val requestFailure: RequestFailure) : OpenPushViewResult()
}
