package pl.norririo.library.bug_reporting_library.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object Utils {
    private const val MAX_SIDE = 1280

    /**
     * The image scaled down to at most [MAX_SIDE] pixels a side, as a JPEG file beside it; the
     * file's path. A file that is no image is sent as it is.
     */
    fun resizeImage(file: File): String {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file.path
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        val resized = Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true
        )
        val out = File(file.parentFile, "resized_${file.nameWithoutExtension}.jpg")
        out.outputStream().use { resized.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return out.path
    }
}
