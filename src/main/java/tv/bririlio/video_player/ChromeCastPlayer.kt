/*
 * Sends a channel's stream to the receiver of the app's current Cast session, titled with the
 * channel name and marked as a live stream. Each call looks up the session afresh through the
 * shared CastContext. With no session, play and stop do nothing and isSessionActive returns false.
 */
package tv.bririlio.video_player

import android.util.Log

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

import tv.bririlio.MobileTvApplication
import tv.bririlio.model.Channel

class ChromeCastPlayer {


    fun play(ch: Channel, url: String) {
        getSession()?.remoteMediaClient?.let { remoteMediaClient ->
            Log.e("cast","is play ${remoteMediaClient.isPlaying}  url = ${remoteMediaClient.mediaInfo?.contentUrl} ${remoteMediaClient.mediaInfo?.toJson()}")
            // Skips reloading when the receiver is already playing media whose content id equals
            // the requested url. Since let is inline, this return leaves play itself.
            if (remoteMediaClient.isPlaying && remoteMediaClient.mediaInfo?.contentId == url)
                return
            val mMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                putString(MediaMetadata.KEY_TITLE, ch.name)
            }

            val mediaInfo = MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("video/mp4")
                .setMetadata(mMetadata)
                .build()

            val requestData = MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .build()
            // Stops whatever the receiver is playing before loading the new request with autoplay
            // on.
            stop()
            remoteMediaClient.load(requestData)


        }
    }

    fun stop() {
        getSession()?.remoteMediaClient?.stop()
    }

    fun isSessionActive() = getSession()?.isConnected ?: false

    fun getSession(): CastSession? =
        CastContext.getSharedInstance(MobileTvApplication.instance)
            .sessionManager.currentCastSession

}
