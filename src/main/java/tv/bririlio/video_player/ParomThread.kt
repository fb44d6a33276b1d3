/*
 * Configures and starts one VideoDataThread with device and app details, then relays its callbacks
 * to a single Events receiver on the main thread. When buffering completes or a reset is
 * requested, the receiver gets a url built from this device's IP and the data thread's HTTP port.
 * That url ends in .ts, so ExoPlayer plays it progressively. Status 3 becomes onSourceLost.
 */
package tv.bririlio.video_player

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import tv.elvelio.VideoDataThread
import tv.bririlio.BuildConfig
import tv.bririlio.MobileTvSettings

class ParomThread(val context: Context): VideoDataThread.VideoGetterEventListener {


    private var events: Events? = null

    private val parom: VideoDataThread = VideoDataThread()
    /**
     * Every relayed callback is posted to the main looper, whatever thread VideoDataThread calls
     * from, so Events handlers run on the main thread.
     */
    private val runner: Handler = Handler(Looper.getMainLooper())

    init {

        parom.CrearteDataThread(context)
        parom.setParam("app-board", Build.BOARD)
        parom.setParam("app-version_code", BuildConfig.VERSION_CODE.toString())

        parom.setParam("app-android_version", Build.VERSION.RELEASE)

        parom.setParam("app-manufacturer", Build.MANUFACTURER)

        parom.setParam("package_name", "tv.bririlio")

        parom.setSpeedTestServerName("speedtest.t62a.com")

        parom.setTypeOfDataGetting(1, 0)

        //run parom thread
        parom.runThread()

        parom.setEventListener(this)
    }



    fun playUrl(url: String){
        parom.loadDataFromUrl(url)
    }

    fun pause(){
        parom.pause()
        Log.e("p2p","parom pause")
    }

    fun stop(){
        parom.stop()
        Log.e("p2p","parom stop")
    }

    fun destroy(){
        parom.stopThreadAndDestroy()
        Log.e("p2p","parom destroy")
    }


    /**
     * Replaces any previous receiver; passing null silences callbacks until a receiver is set
     * again.
     */
    fun setEvents(events: Events?){
        this.events = events
    }

    fun clearEvents(events: Events){
        if (this.events === events) this.events = null
    }

    private fun getServerUrl(): String{
        // The url is rebuilt on each callback, so it picks up the current IP address and port.
        return "http://${MobileTvSettings.getIPAddress(true)}:${parom.httpPort}/video.ts"
    }


    interface Events{
        fun onPlayUrl(url: String)

        fun onSourceLost()
    }



    //region parom events


    override fun buffDone() {
        // events is read inside the posted runnable, so a receiver cleared before the runnable
        // runs gets nothing.
        runner.post(object : Runnable {
            override fun run() {
                events?.onPlayUrl(getServerUrl())
            }
        })
    }

    override fun changeStatus(status: Int) {
        Log.e("p2p","parom changeStatus $status")
        when (status) {
            // first data received
            4 -> {
                Log.e("player", "FIRST_DATA")
            }
            // source lost
            3 -> {
                runner.post(object : Runnable {
                    override fun run() {
                        events?.onSourceLost()
                    }
                })
            }
        }
    }

    /**
     * Handled like buffDone: the receiver gets the local url again, and preparing it restarts
     * playback from that url.
     */
    override fun needRest() {
        runner.post(object : Runnable {
            override fun run() {
                events?.onPlayUrl(getServerUrl())
            }
        })
    }

    //endregion


}
