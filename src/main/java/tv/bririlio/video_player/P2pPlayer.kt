/*
 * Plays a channel through the shared ParomThread. playUrl hands the url to ParomThread, which
 * later calls back with a local stream url that the inner ExoPlayer plays. Loader, size and
 * end-of-video callbacks from that player pass through to this object's listener. Player errors
 * are not forwarded, and source loss comes only from ParomThread.
 */
package tv.bririlio.video_player

import android.content.Context
import android.util.Log
import android.view.SurfaceView

import tv.bririlio.MobileTvApplication

class P2pPlayer(val context: Context) {


    private var listener: VideoPlayerEventListener? = null
    private val player: ExoPlayer
    private val events: ParomThread.Events
    private val parom = MobileTvApplication.instance.paromThread

    init {
        player = ExoPlayer(context)
        events = object : ParomThread.Events {
            override fun onPlayUrl(url: String) {
                player.playUrl(url)
            }

            override fun onSourceLost() {
                listener?.sourceLost()
            }
        }
        // ParomThread keeps a single events slot, so creating another P2pPlayer redirects
        // callbacks to the newer instance.
        parom.setEvents(events)
        player.setListener(object : VideoPlayerEventListener {
            override fun showLoader(show: Boolean) {
                listener?.showLoader(show)
            }

            override fun showPlayerError(msg: String?) {

            }

            override fun videoPlayerChangeVideoSize(w: Int, h: Int) {
                listener?.videoPlayerChangeVideoSize(w, h)
            }

            override fun onVideoDone() {
                listener?.onVideoDone()
            }

            override fun sourceLost() {

            }

        })
    }

    fun setVideoView(surfaceView: SurfaceView) {
        player.setVideoView(surfaceView)
    }

    fun setListener(listener: VideoPlayerEventListener?) {
        this.listener = listener
    }

    fun playUrl(url: String) {
        Log.e("p2p","P2pPlayer $url")
        parom.playUrl(url)
    }


    fun destroy() {
        // Clears its own events first so queued parom callbacks cannot reach the released player;
        // a newer player's events stay. The shared ParomThread keeps running.
        parom.clearEvents(events)
        player.destroy()
        Log.e("p2p","destroy")
    }

    /**
     * pause and stop both stop local playback; they differ only in which ParomThread call they
     * make.
     */
    fun pause() {
        player.stop()
        parom.pause()
        Log.e("p2p","pause")
    }

    fun stop() {
        player.stop()
        parom.stop()
        Log.e("p2p","stop")
    }


}
