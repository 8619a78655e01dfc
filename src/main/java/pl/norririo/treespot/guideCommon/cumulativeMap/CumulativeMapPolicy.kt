package pl.norririo.treespot.guideCommon.cumulativeMap

import android.os.Bundle
import java.io.Serializable
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * What the cumulative map loads, and how its camera moves to it.
 */
class CumulativeMapPolicy(
    val animatePolicy: CumulativeMapAnimatePolicy,
    val loadPolicies: List<CumulativeMapLoadPolicy>
) : Serializable {
    companion object {
        /**
         * Every place, trip and event, with [padding] pixels around them.
         */
        fun createDefault(padding: Int) = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToTripsAndPlaces(padding, false),
            listOf(CumulativeMapLoadPolicy.Places(), CumulativeMapLoadPolicy.Trip(), CumulativeMapLoadPolicy.Events())
        )
    }
}

sealed class CumulativeMapAnimatePolicy : Serializable {
    /**
     * To the loaded places, with [padding] pixels around them, zoomed in no further than [maxZoom].
     */
    class ToPlaces(val padding: Int, val maxZoom: Double, val animate: Boolean) : CumulativeMapAnimatePolicy()

    class ToTrips(val padding: Int, val animate: Boolean) : CumulativeMapAnimatePolicy()

    class ToTripsAndPlaces(val padding: Int, val animate: Boolean) : CumulativeMapAnimatePolicy()
}

/**
 * A kind of item to load, with its modifiers.
 */
sealed class CumulativeMapLoadPolicy(val modifiers: List<ItemModifier>) : Serializable {
    class Places(modifiers: List<ItemModifier>) : CumulativeMapLoadPolicy(modifiers) {
        constructor(vararg modifiers: ItemModifier) : this(modifiers.toList())
    }

    class Trip(modifiers: List<ItemModifier>) : CumulativeMapLoadPolicy(modifiers) {
        constructor(vararg modifiers: ItemModifier) : this(modifiers.toList())
    }

    class Events(modifiers: List<ItemModifier>) : CumulativeMapLoadPolicy(modifiers) {
        constructor(vararg modifiers: ItemModifier) : this(modifiers.toList())
    }
}

private const val POLICY = "cumulativeMapPolicy"

fun Bundle.putCumulativeMapPolicy(policy: CumulativeMapPolicy): Bundle = apply { putSerializable(POLICY, policy) }

fun Bundle.getCumulativeMapPolicy(): CumulativeMapPolicy? = getSerializable(POLICY) as? CumulativeMapPolicy
