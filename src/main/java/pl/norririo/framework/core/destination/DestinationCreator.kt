package pl.norririo.framework.core.destination

import android.os.Bundle

/**
 * The destinations to open, in order, each with its arguments.
 */
interface DestinationCreator {
    fun navigate(): List<Destination>

    class Destination(val id: Int, val bundle: Bundle?)
}
