package tv.bririlio.video_player

/**
 * Events a player reports: loader, errors, end of playback, a lost source and the video size.
 */
interface VideoPlayerEventListener {
    fun showLoader(show: Boolean)
    fun showPlayerError(msg: String?)
    fun onVideoDone()
    fun sourceLost()
    fun videoPlayerChangeVideoSize(width: Int, height: Int)
}
