package pl.norririo.library.photo_utils_library

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType

/**
 * Puts a photo in an image view: a drawable at once, an image from a URL once it is fetched (a
 * guide image downloaded for offline use is read from its file), unless the view shows another
 * photo by then.
 */
class PhotoRequest(private val photo: Photo) {

    fun loadInto(imageView: ImageView) {
        imageView.tag = photo
        when (photo) {
            is Photo.Resource -> imageView.setImageResource(photo.id)
            is Photo.Url -> GlobalScope.launch(Dispatchers.Main) {
                val bitmap = withContext(DispatcherProvider.io) { fetch(photo.url) }
                if (bitmap != null && imageView.tag == photo) imageView.setImageBitmap(bitmap)
            }
        }
    }

    private fun fetch(url: String): Bitmap? = try {
        val downloaded = TreespotApplication.fileSettings.getFileProvider(FileType.IMAGE).getFile(url.substringAfterLast('/'))
        if (url.contains(MULTIMEDIA) && downloaded.exists()) BitmapFactory.decodeFile(downloaded.path)
        else Network.client.newCall(Request.Builder().url(url).build()).execute().use {
            if (it.isSuccessful) BitmapFactory.decodeStream(it.body()!!.byteStream()) else null
        }
    } catch (e: IOException) {
        null
    }

    private companion object {
        const val MULTIMEDIA = "/api/multimedia/"
    }
}
