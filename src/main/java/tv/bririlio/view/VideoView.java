/*
 * Implemented by the video screen and called by its presenter: it hands over the shared
 * ChannelList and the SurfaceView to play on, and takes the information panel text, the loader,
 * cast and source-lost states, the video size, messages and navigation.
 */
package tv.bririlio.view;

import android.app.Activity;
import android.view.SurfaceView;

import tv.bririlio.model.ChannelList;

/**
 * What VideoPresenter asks of the video screen.
 */
public interface VideoView {
    Activity getActivityContext();

    boolean isAdded();

    ChannelList getChannelList();

    SurfaceView getVideoView();

    void setPanelInfoText(String name, String number, String progTv, String progTvNext, String progTvLast);

    void showInfoPanel();

    void hideInfoPanel();

    void showLoader();

    void hideLoader();

    void showMessageFromServer(String m);

    void showChromeCastView(boolean isShow);

    void showSourceLost();

    void videoChangeSize(int width, int height);

    void toast(String message);

    void goToPlaylist();

    void exitApp();

    void updateApk();
}
