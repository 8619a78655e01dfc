package pl.norririo.library.mvvm.architecture.functionBlock

import android.util.Log

/**
 * Runs a block once for each key, and logs the calls it blocks.
 */
class LoggingFunctionBlock {
    private val executed = mutableSetOf<String>()

    fun executeOnce(key: String, block: () -> Unit) {
        if (executed.add(key)) block() else Log.d("FunctionBlock", "$key already executed")
    }
}
