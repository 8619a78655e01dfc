package pl.norririo.library.mvvm.architecture.error

/**
 * Why a request failed.
 */
class RequestFailure(val throwable: Throwable)
