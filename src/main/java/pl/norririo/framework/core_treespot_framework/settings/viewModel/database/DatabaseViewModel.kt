/*
 * Reports whether the local guide database matches the server. Each action sets a Loading state at
 * once and runs its work in the view model's scope. It then asks the database manager whether an
 * update is available, and publishes Info or Error.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.launch
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/** What the database state waits for: the server's version, or the update task. */
enum class LoadingType { VERSION, SERVICE }

sealed class DatabaseViewState {
    class Loading(val type: LoadingType) : DatabaseViewState()
    class Info(val isActual: Boolean) : DatabaseViewState()
    class Error(val message: String?) : DatabaseViewState()
}

/**
 * Whether the guide database is up to date with the server, and its update.
 */
class DatabaseViewModel : ViewModel() {
    private val mutableState = MutableLiveData<DatabaseViewState>()
    val state: LiveData<DatabaseViewState> = mutableState

    /**
     * Checks on creation, so the state starts as Loading(VERSION) before any observer attaches.
     */
    init {
        check()
    }

    fun check() = load(LoadingType.VERSION) {}

    /** Runs the update task, then checks again. */
    fun update() = load(LoadingType.SERVICE) {
        // Waits with join for the update task, so the version check that load runs next sees the
        // written data.
        BackgroundTaskExecutor.execute(Bundle().putServiceTask(TreespotTaskConstants.UPDATE_DATABASE_TASK)).join()
    }

    private fun load(type: LoadingType, work: suspend () -> Unit) {
        mutableState.value = DatabaseViewState.Loading(type)
        viewModelScope.launch {
            // Info holds the negation of isUpdateAvailable, so true means the local data is
            // current; only an IOException becomes Error.
            mutableState.value = try {
                work()
                DatabaseViewState.Info(!TreespotDatabaseManager.isUpdateAvailable())
            } catch (e: IOException) {
                DatabaseViewState.Error(e.message)
            }
        }
    }
}
