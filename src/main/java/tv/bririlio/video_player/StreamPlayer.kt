package tv.bririlio.video_player

import android.content.Context
import android.view.SurfaceView
import tv.bririlio.model.Stream
import tv.elvelio.VideoDataThread

/**
 * The channel player: a stream with a p2p url goes through P2pPlayer when the P2P engine's library
 * is loaded, every other one is played by ExoPlayer on its HLS url.
 */
class StreamPlayer(context: Context) {
    private val exoPlayer = ExoPlayer(context)
    private val p2pPlayer: P2pPlayer? = if (VideoDataThread.LIBERROR.isEmpty()) P2pPlayer(context) else null

    fun setVideoView(view: SurfaceView) {
        exoPlayer.setVideoView(view)
        p2pPlayer?.setVideoView(view)
    }

    fun onStart(listener: VideoPlayerEventListener) {
        exoPlayer.setListener(listener)
        p2pPlayer?.setListener(listener)
    }

    fun onStop() {
        stopPlay()
        exoPlayer.setListener(null)
        p2pPlayer?.setListener(null)
    }

    fun playUrl(stream: Stream?) {
        if (stream == null) return
        if (p2pPlayer != null && stream.p2pUrl.isNotEmpty()) {
            p2pPlayer.playUrl(stream.p2pUrl)
        } else {
            exoPlayer.playUrl(stream.url)
        }
    }

    fun stopPlay() {
        exoPlayer.stop()
        p2pPlayer?.stop()
    }

    fun destroy() {
        exoPlayer.destroy()
        p2pPlayer?.destroy()
    }
}
