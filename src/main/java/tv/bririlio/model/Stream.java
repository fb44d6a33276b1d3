/*
 * Holds one stream variant of a channel, copying the id, bitrate and two URLs out of a StreamJson;
 * Channel picks among these by bitrate.
 */
package tv.bririlio.model;

import tv.bririlio.http.json.StreamJson;

public class Stream {

    private int id;
    private int bitrate;
    private String url;
    private String p2pUrl;

    public int getBitrate() {
        return bitrate;
    }

    public int getId() {
        return id;
    }

    public String getP2pUrl() {
        // Turns a missing value into an empty string so callers never receive null here.
        if(p2pUrl == null){
            return "";
        }
        return p2pUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setData(StreamJson streamJson) {

        if(streamJson == null){
            return;
        }
        id = streamJson.getId();
        bitrate = streamJson.getBitrate();
        // url takes the JSON's HLS URL, while p2pUrl takes its plain url field.
        url = streamJson.getHls_url();
        p2pUrl = streamJson.getUrl();
    }

}
