/*
 * Shows photos with captions in a full-screen dialog, building a new dialog on each call to show.
 * One row is inflated per photo into the dialog's LinearLayout, with its image loaded into the
 * ImageView and its caption hidden when null or empty.
 */
package pl.norririo.treespot.treespotCommon.gallery

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.treespot.appGuide.R

/**
 * The photos with their descriptions, full screen.
 */
class GalleryScreen(private val images: List<PhotoWithDescription>) {
    fun show(context: Context) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // This must come before findViewById, which searches this content.
        dialog.setContentView(R.layout.screen_gallery)
        val list = dialog.findViewById<LinearLayout>(R.id.gallery_photos)
        images.forEach { image ->
            val row = LayoutInflater.from(context).inflate(R.layout.row_gallery_photo, list, false)
            row.findViewById<ImageView>(R.id.gallery_photo).let { image.photo.load(it).loadInto(it) }
            row.findViewById<TextView>(R.id.gallery_description).apply {
                text = image.description
                setVisibilityBoolean(!image.description.isNullOrEmpty())
            }
            list.addView(row)
        }
        dialog.show()
    }
}
