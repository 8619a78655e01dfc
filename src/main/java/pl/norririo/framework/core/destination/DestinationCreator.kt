package pl.norririo.framework.core.destination

import android.os.Bundle

/**
 * Gives the screens that AppNavigation.navigateWithCreator opens, in order.
 */
interface DestinationCreator {

    fun navigate(): List<Destination>

    /**
     * A navigation destination id and the arguments it opens with.
     */
    class Destination(val id: Int, val bundle: Bundle? = null)
}
