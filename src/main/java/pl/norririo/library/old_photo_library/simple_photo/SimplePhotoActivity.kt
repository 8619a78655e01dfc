package pl.norririo.library.old_photo_library.simple_photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.old_photo_library.putOldPhoto

/**
 * The old photo on its own, where the device has no AR.
 */
class SimplePhotoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        setContentView(image)
        intent.extras?.getOldPhoto()?.let {
            title = it.photoName
            it.photo.load(this).loadInto(image)
        }
    }

    companion object {
        fun startActivity(context: Context, oldPhoto: OldPhoto) =
            context.startActivity(Intent(context, SimplePhotoActivity::class.java).putExtras(Bundle().apply { putOldPhoto(oldPhoto) }))
    }
}
