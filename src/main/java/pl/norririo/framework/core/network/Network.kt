package pl.norririo.framework.core.network

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * The HTTP client every server call of the app goes through.
 *
 * When the system property [SERVER_PROPERTY] holds a server address (for example
 * `http://127.0.0.1:8080`), each request is sent to that server instead, with its path and query
 * kept; without it the URLs in the code stay as written.
 */
object Network {
    const val SERVER_PROPERTY = "treespot.server"

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(redirect(request.url())).build())
        }
        .build()

    private fun redirect(url: HttpUrl): HttpUrl {
        val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) } ?: return url
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    }
}
