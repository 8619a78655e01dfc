/*
 * Retrofit interface of the report server. Its paths are relative to the base URL given to
 * ReportBugViewModel.initialize.
 */
package pl.norririo.library.bug_reporting_library.network

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import pl.norririo.library.bug_reporting_library.model.CategoryResponse
import pl.norririo.library.bug_reporting_library.model.Rules
import pl.norririo.library.bug_reporting_library.model.SubmitResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The report server: the problem categories and rules, sending a report, and reading reports back
 * by their tokens.
 */
interface ReportBugApi {
    /**
     * Sends the form without a photo, each value as a multipart part under its name.
     */
    @Multipart
    @POST("bugs/reports")
    fun submit(@PartMap values: Map<String, @JvmSuppressWildcards RequestBody>): Call<SubmitResponse>

    /**
     * Same endpoint, with the photo added as an extra file part.
     */
    @Multipart
    @POST("bugs/reports")
    fun submit(@PartMap values: Map<String, @JvmSuppressWildcards RequestBody>, @Part upload: MultipartBody.Part): Call<SubmitResponse>

    /**
     * Each read of this property gives a new Observable that makes its request when subscribed.
     */
    @get:GET("bugs/categories")
    val categoryResponse: Observable<CategoryResponse>

    @get:GET("bugs/rules")
    val rules: Observable<Rules>

    /**
     * Returns the raw body, since BugJson has no adapter for reports.
     */
    @GET("bugs/reports/{token}")
    fun getDetail(@Path("token") token: String): Call<ResponseBody>

    /**
     * Retrofit repeats the parameter for each token, as in token=a&token=b.
     */
    @GET("bugs/reports")
    fun getList(@Query("token") tokens: List<String>): Call<ResponseBody>
}
