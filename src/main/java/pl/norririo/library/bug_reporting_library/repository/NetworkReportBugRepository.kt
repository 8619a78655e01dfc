/*
 * Fetches a report's detail and the header list for every stored token. The blocking Retrofit
 * calls run on the IO dispatcher, and the response streams are parsed by the detail and header
 * converters.
 */
package pl.norririo.library.bug_reporting_library.repository

import com.github.alvezo.extendedMoshi.creation.toJsonReader
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.bug_reporting_library.detail.ReportDetail
import pl.norririo.library.bug_reporting_library.detail.ReportDetailConverter
import pl.norririo.library.bug_reporting_library.header.ReportHeader
import pl.norririo.library.bug_reporting_library.header.ReportHeaderConverter
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.network.ReportBugApi
import retrofit2.Call

internal class NetworkReportBugRepository(val api: ReportBugApi) : ReportBugRepository {

    override suspend fun getDetail(token: ReportToken): ReportDetail = withContext(DispatcherProvider.io) {
        val call: Call<ResponseBody> = api.getDetail(token.value)
        val response = call.execute()
        // A non-2xx response has a null body, so !! throws here instead of returning a result.
        val json = response.body()!!.byteStream()
        // use closes the body stream after parsing, even when the converter throws.
        return@withContext json.use { ReportDetailConverter.fromJson(it.toJsonReader()) }
    }

    override suspend fun getHeaders(): List<ReportHeader> = withContext(DispatcherProvider.io) {
        // The tokens come from a stored set, so their order is unspecified.
        val tokens = TokenMemory.getTokens().map { it.value }
        val call: Call<ResponseBody> = api.getList(tokens)
        val response = call.execute()
        val json = response.body()!!.byteStream()
        return@withContext json.use { ReportHeaderConverter.fromJson(it.toJsonReader()) }
    }
}
