/*
 * PlaylistActivity implements it: there showLoader and reloadPlaylistData post their work to the
 * UI thread, while hideLoader touches its view directly.
 */
package tv.bririlio.view;

import android.app.Activity;

/**
 * What PlaylistPresenter asks of the playlist screen.
 */
public interface PlaylistView {
    Activity getActivityContext();

    boolean isAdded();

    void showLoader();

    void hideLoader();

    void updateViewsFromModel();

    void reloadPlaylistData();

    void toVideoPage();

    void updateApk();

    void exitApp();
}
