/*
 * Wraps one ExoPlayer instance that starts playing as soon as a source is prepared. It forwards
 * errors, end of playback, the first rendered frame and video size to a single
 * VideoPlayerEventListener. A caller sets the surface and listener, then calls playUrl or playAd,
 * and each call replaces whatever source was playing. destroy releases the player, after which the
 * object must not be used.
 */
package tv.bririlio.video_player

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.SurfaceView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener

class ExoPlayer(val context: Context): VideoPlayer, Player.EventListener, VideoListener {


    private var player: SimpleExoPlayer
    private var listener: VideoPlayerEventListener? = null

    /**
     * One factory, carrying the app's user agent, serves both stream and ad sources.
     */
    private val dataSourceFactory: DataSource.Factory =
        DefaultDataSourceFactory(context, Util.getUserAgent(context, "bririLio"))


    init {
        player = SimpleExoPlayer.Builder(context).build()

        // With playWhenReady set, prepare alone starts playback, so no separate play call is
        // needed.
        player.playWhenReady = true
        player.addListener(this)
        player.addVideoListener(this)
    }

    override fun playUrl(url: String) {
        // .ts streams are played progressively, everything else as HLS
        val videoSource =
            if(url.endsWith(".ts")){
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(url))
            }else{
                HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(url))
            }
        // Both flags reset position and state, so the previous stream's position and timeline are
        // dropped.
        player.prepare(videoSource, true, true)
    }

    /**
     * Ads always play progressively, whatever the url ends with.
     */
    fun playAd(url: String?) {
        ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(url)).apply {
                player.prepare(this, true, true)
            }
    }

    override fun setVideoView(view: SurfaceView?) {
        player.setVideoSurfaceView(view)
    }

    override fun setListener(listener: VideoPlayerEventListener?) {
        this.listener = listener
    }

    override fun stop() {
        player.stop()
    }

    override fun destroy() {
        player.release()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        this.listener?.showPlayerError(error.message)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.e("Exo","onPlayerStateChanged $playbackState")
        if (playbackState == Player.STATE_ENDED) listener?.onVideoDone()
    }

    override fun onRenderedFirstFrame() {
        // The first rendered frame hides the loader; this class never asks to show it.
        listener?.showLoader(false)
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        // Reports the displayed width: a 1280x1080 frame with pixel ratio 1.5 gives 1920x1080,
        // with the product truncated by toInt.
        listener?.videoPlayerChangeVideoSize((width * pixelWidthHeightRatio).toInt(), height)
    }
}
