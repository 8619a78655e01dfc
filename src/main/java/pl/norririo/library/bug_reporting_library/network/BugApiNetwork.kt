/*
 * Sends bug reports and loads categories and rules through the Retrofit ReportBugApi. send builds
 * multipart text parts from the field pairs, adds a resized image part when a file is given, runs
 * the blocking call on the IO dispatcher, and returns the parsed body or null. loadCategories and
 * loadRules start their API request at once on the io scheduler and pass results to the main
 * thread through subjects, which are returned to the caller.
 */
package pl.norririo.library.bug_reporting_library.network

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.bug_reporting_library.base.Utils
import pl.norririo.library.bug_reporting_library.model.Category
import pl.norririo.library.bug_reporting_library.model.Rules
import pl.norririo.library.bug_reporting_library.model.SubmitResponse
import retrofit2.Call

class BugApiNetwork(val reportBugApi: ReportBugApi) {

    suspend fun send(sendValues: List<Pair<String, String>>, file: File?) : SubmitResponse? {

        val map = prepareRequestMap(sendValues)

        val call = if (file != null) {
            // The image is uploaded from the path that Utils.resizeImage returns, not from the
            // file passed in.
            val resizedFile = File(Utils.resizeImage(file))
            val upload = MultipartBody.Part.createFormData("upload", resizedFile.name, RequestBody.create(MediaType.parse("image/*"), resizedFile))

            reportBugApi.submit(map, upload)
        } else {
            reportBugApi.submit(map)
        }

        return executeCall(call)
    }


    /**
     * call.execute() blocks, so it runs on the IO dispatcher. A non-2xx status gives null, while
     * I/O failures from execute() propagate as exceptions.
     */
    private suspend fun executeCall(call: Call<SubmitResponse>) = withContext(DispatcherProvider.io) {
        val response = call.execute()
        if (response.isSuccessful) {
            return@withContext response.body()
        } else {
            return@withContext null
        }
    }


    // Empty values are left out of the request.
    private fun prepareRequestMap(sendValues: List<Pair<String, String>>): Map<String, RequestBody> {
        val map = HashMap<String, RequestBody>()
        // If a key repeats, the later pair wins: [("a","1"),("b",""),("a","2")] becomes {a:"2"}.
        sendValues.filter { it.second.isNotEmpty() }.forEach { pair ->
            map[pair.first] = RequestBody.create(MediaType.parse("multipart/form-data"), pair.second)
        }
        return map
    }

    fun loadCategories(): Observable<List<Category>> {

        // The subscription starts here, before the caller subscribes, so a list emitted earlier is
        // not delivered to that caller. Errors and completion are forwarded too.
        val observable = PublishSubject.create<List<Category>>()

        reportBugApi.categoryResponse
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.categories }
            .subscribe(observable)

        return observable
    }

    fun loadRules(): Observable<Rules> {

        // A BehaviorSubject keeps the latest Rules, so a subscriber that arrives after the
        // response still receives it.
        val observable = BehaviorSubject.create<Rules>()

        reportBugApi.rules
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observable)

        return observable
    }
}
