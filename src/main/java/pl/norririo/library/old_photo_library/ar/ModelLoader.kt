package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.widget.ImageView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ViewRenderable
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.model.OldPhoto

/** The photo in its frame, and the circle marking where the user is to stand. */
class SceneRenderable(val photoFrame: ViewRenderable, val userCircle: ViewRenderable)

object ModelLoader {
    fun loadModels(context: Context, oldPhoto: OldPhoto, onLoaded: (SceneRenderable) -> Unit) {
        val photo = ImageView(context).also { oldPhoto.photo.load(context).loadInto(it) }
        val circle = ImageView(context).apply { setImageResource(R.drawable.user_circle) }
        ViewRenderable.builder().setView(context, photo).build()
            .thenCombine(ViewRenderable.builder().setView(context, circle).build(), ::SceneRenderable)
            .thenAccept(onLoaded)
    }
}

/**
 * Makes the scene's nodes: the photo stands 2 m ahead at eye height, the circle lies on the floor.
 */
class Creator {
    fun createPhotoFrame(renderable: ViewRenderable) = Node().apply {
        this.renderable = renderable
        localPosition = Vector3(0f, 1.5f, -2f)
    }

    fun createUserCircle(renderable: ViewRenderable) = Node().apply {
        this.renderable = renderable
        localRotation = Quaternion.axisAngle(Vector3(1f, 0f, 0f), -90f)
    }
}
