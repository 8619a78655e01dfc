// A small working replacement for the rxaudiomanager library, which is not served: playing sound
// through Android's MediaPlayer, with its state as Rx streams.
package github.com.coneey.rxaudiomanager

import android.content.Context
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {
    fun getMediaManager(context: Context) = SimpleMediaManager(context.applicationContext)
}
