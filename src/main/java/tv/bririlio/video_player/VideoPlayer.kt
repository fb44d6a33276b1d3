package tv.bririlio.video_player

import android.view.SurfaceView

/**
 * A player that shows a stream url on a surface and reports to one listener.
 */
interface VideoPlayer {
    fun playUrl(url: String)
    fun setVideoView(view: SurfaceView?)
    fun setListener(listener: VideoPlayerEventListener?)
    fun stop()
    fun destroy()
}
