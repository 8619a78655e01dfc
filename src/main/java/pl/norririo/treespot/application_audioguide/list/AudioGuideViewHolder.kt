package pl.norririo.treespot.application_audioguide.list

import android.view.View
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.application_audioguide.R

/**
 * A point of the audio guide: its number, name and address; a tap opens it. The header row has
 * none of these views.
 */
class AudioGuideViewHolder(itemView: View, private val onItemClicked: (itemId: Int) -> Unit) : BaseViewHolder<AudioListView>(itemView) {
    override fun bind(position: Int, entity: AudioListView) {
        itemView.findViewById<TextView>(R.id.audio_item_position)?.text = entity.position.toString()
        itemView.findViewById<TextView>(R.id.audio_item_name)?.text = entity.name
        itemView.findViewById<TextView>(R.id.audio_item_address)?.text = entity.itemAddress
        itemView.setOnClickListener { onItemClicked(entity.itemId) }
    }
}
