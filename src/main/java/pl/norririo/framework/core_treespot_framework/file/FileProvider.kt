package pl.norririo.framework.core_treespot_framework.file

import android.util.Log
import java.io.File
import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.Request
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.network.Network

/**
 * The files of one folder.
 */
class FileProvider(val directory: File) {
    private companion object {
        const val PART = "part"
    }

    fun exists(name: String): Boolean = getFile(name).exists()

    fun getFile(name: String) = File(directory, name)

    /**
     * The whole files; those still downloading are left out.
     */
    fun files(): List<File> = directory.listFiles()?.filter { it.isFile && it.extension != PART }.orEmpty()

    /**
     * Downloads [url] into the file [name]; the file appears only once it is whole.
     */
    suspend fun download(url: String, name: String) = withContext(DispatcherProvider.io) {
        directory.mkdirs()
        val request = Request.Builder().url(url).build()
        Network.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("${response.code()} from ${request.url()}")
            val part = File.createTempFile(name, ".$PART", directory)
            part.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            if (!part.renameTo(getFile(name))) throw IOException("cannot write ${getFile(name)}")
        }
    }

    /**
     * Downloads the files of the multimedia [ids] that are not here yet, as "id" + [extension]; one
     * that cannot be fetched now is left for the next time.
     */
    suspend fun downloadMultimedia(baseUrl: String, ids: List<Int>, extension: String, onProgress: (Int) -> Unit) {
        ids.forEachIndexed { index, id ->
            try {
                if (!exists("$id$extension")) download("${baseUrl}api/multimedia/$id", "$id$extension")
            } catch (e: IOException) {
                Log.w("FileProvider", "multimedia $id not downloaded", e)
            }
            onProgress((index + 1) * 100 / ids.size)
        }
    }
}
