/*
 * Holds one row of the audio guide list, either a stop or the visited-section header, with the
 * view type that picks its layout and its distance from the user.
 */
package pl.norririo.treespot.application_audioguide.list

import pl.norririo.framework.treespot_audioguide_framework.DistanceEntity
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.units.distance.Distance

class AudioListView(
        override val id: Int,
        val viewType: ViewType,
        val itemId: Int,
        val position: Int,
        val name: String,
        val isVisited: Boolean,
        val isCurrent: Boolean,
        val categoryId: Int,
        val itemAddress: String,
        override val distanceFromUser: Distance
) : Entity(id),
        DistanceEntity
