/*
 * Wraps a Channel for display, holding its name, an icon URL and two LiveData values that
 * data-bound rows observe: the current programme text and the screenshot URL. The constructor
 * builds the first URLs from the server URL and the channel's timestamps. update and updateThumbs
 * later push new values into the LiveData fields.
 */
package tv.bririlio.view.adapter;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import tv.bririlio.http.HttpApi;
import tv.bririlio.model.Channel;

public class ChannelPreview {

    public Channel channel;
    public MutableLiveData<String> tvProg = new MutableLiveData<String>();
    public MutableLiveData<String> screenIconUrl = new MutableLiveData<String>();
    public String name;
    public String iconUrl;

    public ChannelPreview(Channel ch){
        channel = ch;

        // LiveData.setValue must run on the main thread, so previews are built and updated there.
        tvProg.setValue(ch.getCurrentTvProgText());
        name = ch.getName();

        // Screenshot
        String url = HttpApi.Companion.getServerUrl() + "icon/" + ch.getId() + ".png?" + ch.getChannelThTime();
        screenIconUrl.setValue(url);

        // Icon
        iconUrl = HttpApi.Companion.getServerUrl() + "banner.jpg?" + ch.getId() + ch.getChannelIconTime();
    }

    public void update() {
        tvProg.setValue(channel.getCurrentTvProgText());
    }

    public void updateThumbs(){
        // Works in seconds, matching the timestamp stored on the channel.
        final long now = System.currentTimeMillis() / 1000;

        // Reloads only when the last screenshot time is more than 180 seconds old. Example: stored
        // 1000 and now 1181 give diff -1, so the time becomes 1181 and the new URL carries it as
        // the query.
        long diff = (channel.getChannelThTime() + 180) - now;
        if (diff < 0) {
            Log.e("pl", "updateChannelsThumbs Load new");
            channel.setChannelThTime(now);

            final String url = HttpApi.Companion.getServerUrl() + "/thumbnails/" + channel.getId() + ".jpg?" + channel.getChannelThTime();
            screenIconUrl.setValue(url);
        }
    }
}
