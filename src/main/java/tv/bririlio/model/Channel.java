/*
 * Holds one TV channel built from a ChannelJson: its stream variants, its upcoming programmes and
 * the ids of the groups it belongs to. ChannelList calls setData on every playlist refresh.
 * setData swaps in fresh stream, programme and group lists, but keeps the latest thumbnail time
 * seen. Playback chooses a stream by nearest bitrate. updateProgress drops finished programmes
 * against the server-corrected clock, so that index 0 of the programme list is the one now airing.
 * The favourite flag is set from outside and counts as membership of ChannelList.GROUP_FAVORITE.
 */
package tv.bririlio.model;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.http.json.ChannelJson;
import tv.bririlio.http.json.StreamJson;

public class Channel {

    private String name;
    private int id;
    private int number;
    private ArrayList<Stream> streamsList;
    private ArrayList<Program> programsList;
    private ArrayList<Integer> groups;
    private String TAG = "Channel";
    /**
     * Set by ChannelList during a playlist parse so that channels absent from the new playlist can
     * be removed.
     */
    public boolean isUpdate = false;
    private String channelIconTime = "";
    private boolean isFavorite = false;

    /**
     * Thumbnail time in seconds; it starts at construction time and setData only ever raises it,
     * while setChannelThTime can set any value.
     */
    long thTime;

    public Channel(){
        thTime = System.currentTimeMillis() / 1000L;
        streamsList = new ArrayList<>(2);
        programsList = new ArrayList<>(10);
        groups = new ArrayList<>(5);
    }

    public void setData(ChannelJson channelJson){
        name = channelJson.getName();
        id = channelJson.getId();
        number = channelJson.getNumber();
        channelIconTime = channelJson.getIcon();
        long thT = channelJson.getThumbnail();

        // Keeps whichever is newer, so an older thumbnail time from the server never rolls back
        // the stored one.
        if(thT > thTime){
            thTime = thT;
        }

        updateStreams(channelJson.getStreams());
        updatePrograms(channelJson.getPrograms());
        updateGroups(channelJson.getGroup_ids());

    }

    private void updateGroups(List<Integer> groups_ids) {
        groups.clear();
        groups.addAll(groups_ids);
    }


    public void updateStreams(List<StreamJson> streamJsonList){
        // The new list is built first and then copied into the existing streamsList, so the same
        // list object stays in place across updates.
        ArrayList<Stream> newStreamList = new ArrayList<>(2);
        for(StreamJson sj: streamJsonList){
            Stream stream = new Stream();
            stream.setData(sj);
            newStreamList.add(stream);
        }
        streamsList.clear();
        streamsList.addAll(newStreamList);

    }

    private void updatePrograms(List<List<Object>> programs) {
        ArrayList<Program> newProgramsList = new ArrayList<>(2);
        for (List<Object> cList: programs){
             Program p = new Program();
             p.setData(cList);
             newProgramsList.add(p);
        }
        programsList.clear();
        programsList.addAll(newProgramsList);
    }


    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }


    public String getChannelIconTime() {
        return channelIconTime;
    }

    /**
     * Picks the stream whose bitrate is nearest to value. With streams 800 and 2500 and value
     * 2000, the distances are 1200 and 500, so 2500 is returned. On a tie the earlier stream wins,
     * because the comparison is strict. If every distance is 10000 or more, the first stream is
     * returned, and an empty list returns null.
     */
    public Stream getDefaultStream(int value){
        Stream def = null;
        if(streamsList.size() > 0) {
            int bestIndex = 0;
            int bestDistance = 10000;
            for (int i = 0; i < streamsList.size(); i++) {
                if (Math.abs(streamsList.get(i).getBitrate() - value) < bestDistance) {
                    bestDistance = Math.abs(streamsList.get(i).getBitrate() - value);
                    bestIndex = i;
                }
            }
            def = streamsList.get(bestIndex);
        }
        return def;
    }



    /**
     * True if some stream is below the stream closest to maxBitrate. Example: 800 and 2500 with
     * max 2000 gives closestDiff = 500; 800 - 2000 = -1200 < 500, so true. If nothing is within
     * 10000, closestDiff stays 0 and any stream below maxBitrate counts.
     */
    public boolean hasLowerStream(int maxBitrate) {

        // With one stream or none there is no alternative to step down to.
        if(streamsList.size() <= 1){
            return false;
        }

        int closestDiff = 0;
        int bestDistance = 10000;

        for (Stream stream: streamsList) {
            if(Math.abs(stream.getBitrate() - maxBitrate) < bestDistance){
                bestDistance = Math.abs(stream.getBitrate() - maxBitrate);
                closestDiff = stream.getBitrate() - maxBitrate;
            }
        }
        for (Stream stream: streamsList) {
            if(stream.getBitrate() - maxBitrate < closestDiff){
                return true;
            }
        }
        return false;
    }

    /**
     * Progress is (now - timeShift - start) / (end - start) for the first programme, where
     * timeShift converts local time to server time. For example, start 10:00, end 11:00 and a
     * corrected now of 11:30 gives 1.5, so the programme is removed. It returns true if at least
     * the first programme was removed.
     */
    public boolean updateProgress(long timeShift) {

        if(programsList.isEmpty()){
            return false;
        }

        // A start time of 0 is what a Program keeps when its row was rejected in setData, and such
        // an entry halts progress tracking.
        if(programsList.get(0).getTimeStart() <= 0){
            return false;
        }

        float readyProc = (float) (System.currentTimeMillis() - timeShift -
                programsList.get(0).getTimeStart()) / (programsList.get(0).getTimeEnd() - programsList.get(0).getTimeStart());

        if(readyProc > 1){
            programsList.remove(0);
            // Recursing clears every finished programme in one call, so several ended shows are
            // dropped after a long pause.
            updateProgress(timeShift);
            return true;
        }

        return false;
    }

    public String getCurrentTvProgText(){
        if(programsList.isEmpty()){
            return "";
        }
        else {
            // Index 0 is treated as current because updateProgress removes programmes once they
            // have ended.
            return programsList.get(0).name;
        }
    }

    public String getTvProgFullTextByIndex(int i){
        if(i >=programsList.size() || i < 0){
            return "";
        }
        else {
            // Yields text such as "9:05 News", using the start time pre-formatted by Program.
            return programsList.get(i).startTimeString + " " + programsList.get(i).name;
        }
    }

    public boolean isBelong(int groupId){

        // Favorites are matched by the flag, not by group ids.
        if(groupId == ChannelList.GROUP_FAVORITE && isFavorite){
            return true;
        }

        // Compares by int value, since boxed Integers cannot be compared by reference here.
        for (Integer group: groups){
            if(group.intValue() == groupId){
                return true;
            }
        }

        return false;
    }

    public long getChannelThTime() {
        return thTime;
    }

    public void setChannelThTime(long time) {
        this.thTime = time;
    }

    public void setFavorite(boolean f) {
        isFavorite = f;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
