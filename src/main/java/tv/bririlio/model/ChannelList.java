/*
 * Holds the playlist model: the ordered channels, the group list with an all-channels entry and a
 * favourites entry, the current channel and group selection, and the offset between the local and
 * server clocks. parseJson is the entry point for each playlist download. It records the time
 * offset and refresh interval, marks every channel stale, rebuilds the groups, then merges
 * channels by id and drops those the playlist no longer lists. Readers then get channels filtered
 * by the current group, and updateTvProgramProgress uses the stored offset to advance each
 * channel's programmes. The selection is stored as ids, so it survives reordering.
 */
package tv.bririlio.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.bririlio.http.json.ChannelJson;
import tv.bririlio.http.json.PlaylistJson;

public class ChannelList {

    /**
     * Matched by Channel.isBelong through the favourite flag rather than through the group ids a
     * channel carries.
     */
    public static final int GROUP_FAVORITE = -2;
    public static final int GROUP_ALL = -1;

    /**
     * Negative until the first parse; getUpdateInterval substitutes 3600 for any value that is not
     * positive.
     */
    private int updateInterval = -3;
    private ArrayList<Channel> channelsList;
    private ArrayList<Group> groupsList;
    private ArrayList<Group> superGroupsList;
    /**
     * Milliseconds by which the local clock runs ahead of the server clock.
     */
    private long timeShift = 0;

    private long lastTimeUpdatePlaylist = 0;
    private int numberOfSelectedChannel = 0;
    private final String TAG = "PlanerPlaylist";
    private int currentChannelId = -1;
    private int currentGroupId = -1;
    private String allGroupName = "", favoriteGroupName = "";


   public ChannelList(String allGroupName, String favoriteGroupName){
       channelsList = new ArrayList<>(16);
       groupsList = new ArrayList<>(15);
       superGroupsList = new ArrayList<>(15);
       this.allGroupName = allGroupName;
       this.favoriteGroupName = favoriteGroupName;
   }

   public Channel getChannelByPosition(int i){
       if(i>=0 && i < channelsList.size()){
           return channelsList.get(i);
       }

       return null;
   }

    public Channel getChannelByNumber(int number){
        for(Channel c: channelsList){
            if(c.getNumber() == number){
                return c;
            }
        }
        return null;
    }

    public void setCurrentChannelId(int currentChannelId) {
        this.currentChannelId = currentChannelId;
    }

    public int getCurrentChannelId() {
        return currentChannelId;
    }

    /**
     * Falls back to 0, the first position, when no channel has the current id.
     */
    public int getCurrentChannelPosition() {

        Channel currentChannel = getChannelById(currentChannelId);
        if(currentChannel != null){
            return channelsList.indexOf(currentChannel);
        }
        else {
            return 0;
        }

    }

    public Channel getCurrentChannel() {
       return getChannelById(currentChannelId);
    }

    public int getChannelsCount(){
       return channelsList.size();
    }



    public void parseJson(PlaylistJson playlistJson) {

        // The server's "now" is in seconds. Server 1000 s with a local time of 1002500 ms gives a
        // timeShift of 2500, and subtracting that yields server time.
        long nowTime = playlistJson.getNow() * 1000L;
        timeShift = System.currentTimeMillis() - nowTime;

        updateInterval = playlistJson.getInterval();


        // All flags must be cleared before updateChannels runs so that its removal pass can spot
        // channels missing from this playlist.
        for (Channel channel: channelsList){
            channel.isUpdate = false;
        }

        updateGroup(playlistJson.getGroups());
        updateChannels(playlistJson.getChannels());

        lastTimeUpdatePlaylist = System.currentTimeMillis();

    }

    public void resetLastTimeUpdate(){
       lastTimeUpdatePlaylist = 0;
    }

    private void updateSuperGroup(JsonArray superGroups) {

        superGroupsList.clear();
        for (JsonElement je: superGroups){
            Group g = new Group();
            g.parse(je.getAsJsonArray());
            superGroupsList.add(g);
        }
    }


    /**
     * Each row is [id, name]; the id is read through Number because a generic JSON list may
     * deliver it as a non-integer numeric type.
     */
    private void updateGroup(List<List<Object>> groups){


        groupsList.clear();

        Group defG = new Group();
        defG.setName(allGroupName);
        defG.setId(GROUP_ALL);

        Group fav = new Group();
        fav.setId(GROUP_FAVORITE);
        fav.setName(favoriteGroupName);

        // The final order is All first, then the server groups, then Favorites last;
        // getGroupPositionById returns indexes into this order.
        groupsList.add(defG);
        for (List<Object> cList: groups){
             Group g = new Group();
             g.setId(((Number) cList.get(0)).intValue());
             g.setName((String) cList.get(1));
             groupsList.add(g);
        }
        groupsList.add(fav);
    }


    private void updateChannels(List<ChannelJson> channels){
        for (int i = 0; i < channels .size(); i++){

            ChannelJson channelJson = channels.get(i);

            // Existing channels are found by id and updated in place, so Channel references held
            // elsewhere remain the live objects.
            Channel channel = getChannelById(channelJson.getId());
            if(channel == null) {
                channel = new Channel();
                // Only new channels are inserted at their playlist index; channels that already
                // exist keep their current place in the list.
                channelsList.add(i, channel);
            }
            channel.setData(channelJson);
            channel.isUpdate = true;
        }

        // Removes every channel that no entry in this playlist marked as updated.
        Iterator<Channel> iterator = channelsList.iterator();
        while (iterator.hasNext()){
            if(!iterator.next().isUpdate){
                iterator.remove();
            }
        }
    }

    private Channel getChannelById(int channel_id) {
        for (Channel cx: channelsList){
            if(cx.getId() == channel_id){
                return cx;
            }
        }
        return null;
    }

    public void updateTvProgramProgress() {
        for (Channel cx: channelsList){
            cx.updateProgress(timeShift);
        }
    }

    public int getUpdateInterval() {

        if(updateInterval >0) {
            return updateInterval;
        }
        else {
            return 3600;
        }
    }

    public long getLastTimeUpdatePlaylist() {
        return lastTimeUpdatePlaylist;
    }

    public int getNumberOfSelectedChannel() {
        return numberOfSelectedChannel;
    }

    public void setNumberOfSelectedChannel(int numberOfSelectedChannel) {
        this.numberOfSelectedChannel = numberOfSelectedChannel;
    }

    public long getTimeShift() {
        return timeShift;
    }


    public boolean isGroupExist(int id) {

        for(Group g: groupsList){
            if(g.getId() == id) {
                return true;
            }
        }

        return false;
    }

    public ArrayList<Channel> getCurrentGroupOfChannels() {

       // For All, or for a group id that no longer exists, this returns the backing list itself;
       // otherwise it returns a new filtered list.
       if( currentGroupId == GROUP_ALL || !isGroupExist(currentGroupId)){
           return  channelsList;
       }

        ArrayList<Channel> groupChannels = new ArrayList<>(20);

        for (Channel c: channelsList){
            if(c.isBelong(currentGroupId)){
                groupChannels.add(c);
            }
        }

        return groupChannels;
    }


    public ArrayList<Channel> getAllChannels() {
        return channelsList;
    }

    public ArrayList<Group> getGroupList() {
        return groupsList;
    }

    public ArrayList<Group> getSuperGroupsList() {
        return superGroupsList;
    }

    public void setCurrentGroupId(int currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    public int getCurrentGroupId() {
        return currentGroupId;
    }

    public int getGroupPositionById(int id){

        for (int i =0; i< groupsList.size(); i++){
            if(groupsList.get(i).getId() == id){
                return i;
            }
        }

        // An unknown id gives 0, which is the All group once a playlist has been parsed.
        return  0;
    }
}
