/*
 * Describes the service's three GET calls as Retrofit methods that return RxJava 2 Observables of
 * Gson-parsed bodies, and keeps one client for them in the companion. serverUrl is read once when
 * the companion initialises, and instance reads it through getServerUrl on first use.
 */
package tv.bririlio.http

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import tv.bririlio.http.json.BannerInfoResponse
import tv.bririlio.http.json.CheckChannelResponse
import tv.bririlio.http.json.PlaylistJson

/**
 * The TV service's API. Its address is one setting, the system property bririlio.server, which
 * defaults to the real host.
 */
interface HttpApi {

    /**
     * device_id may be null, and Retrofit then leaves that query parameter out.
     */
    @GET("api/playlist")
    fun loadPlaylist(
        @Query("version_code") versionCode: Int,
        @Query("client") client: String,
        @Query("device_id") deviceId: String?,
        @Query("board") board: String,
        @Query("lang") lang: String
    ): Observable<PlaylistJson>

    @GET("api/channel/{id}")
    fun checkChannel(@Path("id") channelId: Int, @Query("stream_id") streamId: Int): Observable<CheckChannelResponse>

    @GET("api/banner/{channel_id}")
    fun loadBannerInfo(@Path("channel_id") channelId: Int): Observable<BannerInfoResponse>

    companion object {
        // The JVM getter is renamed because serverUrl's default getter would clash with
        // getServerUrl below.
        @get:JvmName("serverUrlSetting")
        val serverUrl: String = System.getProperty("bririlio.server") ?: "https://app.tvservice.example"

        // Built once on first access, and Kotlin's lazy synchronizes that first build.
        val instance: HttpApi by lazy {
            Retrofit.Builder()
                .baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApi::class.java)
        }

        /**
         * The server address with the trailing slash Retrofit's base url needs.
         */
        fun getServerUrl(): String = "$serverUrl/"
    }
}
