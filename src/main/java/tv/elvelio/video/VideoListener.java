package tv.elvelio.video;

/**
 * Frame and video size events of OpenMaxPlayer.
 */
public interface VideoListener {
	void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

	void onRenderedFirstFrame();
}
