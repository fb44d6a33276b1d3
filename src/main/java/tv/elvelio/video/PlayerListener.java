package tv.elvelio.video;

/**
 * Status changes of OpenMaxPlayer's native player.
 */
public interface PlayerListener {
	void videoPlayerChangeStatus(int newStatus);
}
