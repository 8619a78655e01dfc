/*
 * Starts AppActivity on the cumulative map destination, putting the policy and the destination id
 * in one extras bundle, which AppActivity passes on as the fragment's arguments, where
 * CumulativeMapFragment reads the policy.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.putCumulativeMapPolicy
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.navigation.AppActivity
import pl.norririo.treespot.prudnik.navigation.putNavigationDestination

/**
 * Opens the cumulative map with a policy.
 */
class CumulativeMapEntryPoint(private val context: Context) {
    fun startWithPolicy(policy: CumulativeMapPolicy) {
        val extras = Bundle().putCumulativeMapPolicy(policy).putNavigationDestination(R.id.feature_cumulative_map)
        context.startWithDefaultAnimation(Intent(context, AppActivity::class.java).putExtras(extras))
    }
}
