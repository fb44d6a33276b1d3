/*
 * Declares what a banner screen exposes: image and loader visibility, and a video surface that can
 * be resized.
 */
package tv.bririlio.view

import android.view.SurfaceView

interface BannerView {
    val videoView: SurfaceView
    fun hideImage()
    fun hideLoader()
    fun showImage(url: String)
    fun showLoader()
    fun videoPlayerChangeVideoSize(w: Int, h: Int)
}
