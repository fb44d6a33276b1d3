/*
 * Shows ad banners for a channel: a video banner plays in a second player while the main player is
 * paused, and a bottom image banner is shown and may be hidden by a timer. showBanner checks each
 * banner against an enabled flag, an attached view, Chromecast playback and a per-type next-show
 * time in epoch milliseconds. Those times are read from settings at construction and saved when
 * they move, so cooldowns carry across instances. Through Events the owner stops its player before
 * a video banner and restarts it when the banner ends or fails.
 */
package tv.bririlio.presenter

import android.content.Context
import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.bririlio.MobileTvApplication
import tv.bririlio.MobileTvSettings
import tv.bririlio.http.HttpApi
import tv.bririlio.http.json.BannerJson
import tv.bririlio.video_player.ExoPlayer
import tv.bririlio.video_player.VideoPlayerEventListener
import tv.bririlio.view.BannerView

class BannerPresenter(context: Context) {
    var bannerStatusTimer: Disposable? = null
    var bannerView: BannerView? = null
    var imageHide: Disposable? = null
    var bannerInfo: Disposable? = null
    val TAG = "BannerPresenter"
    var eventListener: Events? = null
    /**
     * Cooldown in milliseconds applied after a video banner ends; set by showBanner, used in
     * onVideoDone.
     */
    private var currentVideoTimeOut: Int = 0
    private var player = ExoPlayer(context)
    /**
     * Epoch-millisecond times before which a banner of that type is skipped unless forced; init
     * replaces -1 with saved values.
     */
    private var nextVideoShowTime: Long = -1
    private var nextImageShowTime: Long = -1
    var currentChannelId = -1
    var lastBannerId = -1L
    var settings = MobileTvSettings()

    interface Events {
        fun stopMainPlayer()
        fun restartMainPlayer()
    }

    init {
        player.setListener(object : VideoPlayerEventListener {
            override fun showLoader(show: Boolean) {

                if (show) {
                    bannerView?.showLoader()
                } else {
                    bannerView?.hideLoader()
                }
            }

            override fun sourceLost() {
            }

            // No cooldown is set on error, so the next video banner may play at once.
            override fun showPlayerError(msg: String?) {
                player.stop()
                player.setVideoView(null)
                eventListener?.restartMainPlayer()

            }

            override fun onVideoDone() {
                // Example: idle 5 gives 300000 ms, so the next video banner waits five minutes
                // after this one finishes.
                nextVideoShowTime = System.currentTimeMillis() + currentVideoTimeOut
                settings.saveVideoBannerTime(nextVideoShowTime)
                player.stop()
                player.setVideoView(null)
                eventListener?.restartMainPlayer()
            }

            override fun videoPlayerChangeVideoSize(width: Int, height: Int) {
                bannerView?.videoPlayerChangeVideoSize(width, height)

            }

        })
        lastBannerId = settings.bannerId
        nextVideoShowTime = settings.videoBannerTime
        nextImageShowTime = settings.imageBannerTime
    }

    /**
     * Shows the fetched banner with showNow true, bypassing cooldowns; errors are only printed.
     */
    private fun loadBannerInfo() {
        bannerInfo = HttpApi.instance.loadBannerInfo(currentChannelId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ info ->

                showBanner(info.banner, true)

            }, {
                it.printStackTrace()
            })
    }


    /**
     * Releases the player and cancels the hide timer, the status timer and the pending request.
     */
    fun destroy() {

        player.destroy()
        imageHide?.dispose()
        bannerStatusTimer?.dispose()
        bannerInfo?.dispose()
    }

    fun hideAllBanners() {
        imageHide?.dispose()
        bannerView?.hideImage()
        player.stop()
        player.setVideoView(null)
    }

    fun showBanner(banner: BannerJson, showNow: Boolean = false) {


        if (!banner.enabled) {
            return
        }

        if (bannerView == null) {
            return
        }

        // No banners are shown while casting.
        if (MobileTvApplication.instance.isPlayChromeCast)
            return

        Log.e(TAG, "showBanner $banner $bannerView")

        if (banner.type == "video") {
            // Minutes to milliseconds; a missing idle gives no cooldown.
            currentVideoTimeOut = (banner.param.idle ?: 0) * 60000
            // Only starts playback; the cooldown begins when the video finishes.
            if ((System.currentTimeMillis() > nextVideoShowTime) || showNow) {


                eventListener?.stopMainPlayer()
                player.setVideoView(bannerView?.videoView)
                player.playAd(HttpApi.getServerUrl() + banner.param.url)

            }

        }

        if (banner.type == "image-bottom") {

            if (showNow || (System.currentTimeMillis() > nextImageShowTime)) {

                // The cooldown starts when the image appears; a missing idle defaults to 20
                // minutes, or 1200000 ms.
                nextImageShowTime = System.currentTimeMillis() + ((banner.param.idle ?: 20) * 60000)
                settings.saveImageBannerTime(nextImageShowTime)
                bannerView?.showImage(HttpApi.getServerUrl() + (banner.param.url ?: ""))
                // Cancels an earlier hide timer so it cannot hide this new image early.
                imageHide?.dispose()
                // Without imageduration the image stays until hideAllBanners.
                if (banner.param.imageduration != null) {
                    imageHide = Observable.timer(banner.param.imageduration ?: 20, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({

                                bannerView?.hideImage()
                            }, {
                                it.printStackTrace()
                            })
                }
            }

        }

    }
}
