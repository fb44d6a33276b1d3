/*
 * Checks the channel model on plain objects built by two helpers. channel() makes a ChannelJson
 * with one stream per given bitrate, and playlist() wraps channels with two fixed groups. The
 * tests cover group order and filtering, favourite flags kept across a reload, picking the stream
 * nearest a chosen quality, and dropping programmes that have ended.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import tv.bririlio.http.json.ChannelJson;
import tv.bririlio.http.json.PlaylistJson;
import tv.bririlio.http.json.StreamJson;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.model.Group;

/**
 * The model rules the playlist and video screens rest on.
 */
public class ModelRulesTest {
    private static ChannelJson channel(int id, List<Integer> groups, List<List<Object>> programs, Integer... bitrates) {
        List<StreamJson> streams = new ArrayList<>();
        for (Integer bitrate : bitrates) {
            streams.add(new StreamJson(bitrate, null, "http://host/" + id + "/" + bitrate, id * 100 + bitrate, null));
        }
        return new ChannelJson(groups, "", id, "Channel " + id, id, programs, streams, 0, false);
    }

    private static PlaylistJson playlist(ChannelJson... channels) {
        // Each group is an [id, name] pair with the id held as a double; ids 1 and 2 are the ones
        // the channels' group lists refer to.
        List<List<Object>> groups = Arrays.asList(Arrays.<Object>asList(1.0, "News"), Arrays.<Object>asList(2.0, "Films"));
        // The timestamp argument is the current time in whole seconds.
        return new PlaylistJson(Arrays.asList(channels), groups, 600, System.currentTimeMillis() / 1000, 180, 24);
    }

    @Test
    public void groupsRunFromAllToFavouritesAndFilterTheChannels() {
        ChannelList list = new ChannelList("All", "Favourites");
        list.parseJson(playlist(channel(1, Arrays.asList(1), Collections.emptyList(), 500),
                channel(2, Arrays.asList(1, 2), Collections.emptyList(), 500), channel(3, Arrays.asList(2), Collections.emptyList(), 500)));

        List<String> names = new ArrayList<>();
        for (Group group : list.getGroupList()) {
            names.add(group.getId() + " " + group.getName());
        }
        // All (-1) comes first and Favourites (-2) last, with the playlist's groups between them
        // in the order given.
        assertEquals(Arrays.asList("-1 All", "1 News", "2 Films", "-2 Favourites"), names);

        list.setCurrentGroupId(2);
        // Group 2 holds channels 2 and 3.
        assertEquals(2, list.getCurrentGroupOfChannels().size());
        list.getAllChannels().get(0).setFavorite(true);
        list.setCurrentGroupId(ChannelList.GROUP_FAVORITE);
        // Only the first channel, id 1, is marked, so the favourites group holds just it.
        assertEquals(1, list.getCurrentGroupOfChannels().get(0).getId());
        list.setCurrentGroupId(77);
        // An id that matches no group yields all three channels rather than none.
        assertEquals(3, list.getCurrentGroupOfChannels().size());

        // A reload keeps the channels it still lists, with their favourite flag, and drops the rest.
        list.parseJson(playlist(channel(1, Arrays.asList(1), Collections.emptyList(), 500)));
        assertEquals(1, list.getChannelsCount());
        assertTrue(list.getAllChannels().get(0).isFavorite());
    }

    @Test
    public void theStreamPlayedIsTheOneClosestToTheChosenQuality() {
        Channel channel = new Channel();
        channel.setData(channel(1, Collections.emptyList(), Collections.emptyList(), 500, 1000));
        assertEquals(500, channel.getDefaultStream(500).getBitrate());
        assertEquals(1000, channel.getDefaultStream(1000).getBitrate());
        // 800 is 200 from 1000 and 300 from 500, so the 1000 stream is nearer.
        assertEquals(1000, channel.getDefaultStream(800).getBitrate());
        // 750 is 250 from both streams; on this tie the lower bitrate, 500, is expected.
        assertEquals(500, channel.getDefaultStream(750).getBitrate());

        Channel none = new Channel();
        none.setData(channel(2, Collections.emptyList(), Collections.emptyList()));
        // With no streams there is nothing to choose, so the result is null.
        assertNull(none.getDefaultStream(1000));
    }

    @Test
    public void endedProgrammesAreDroppedAsTimePasses() {
        long now = System.currentTimeMillis() / 1000;
        List<List<Object>> programs = Arrays.asList(Arrays.<Object>asList(now - 7200.0, now - 3600.0, "Old"),
                Arrays.<Object>asList(now - 3600.0, now - 60.0, "Ended"), Arrays.<Object>asList(now - 60.0, now + 600.0, "Now"));
        Channel channel = new Channel();
        channel.setData(channel(1, Collections.emptyList(), programs, 500));

        // The first update drops the two programmes that have already ended and reports a change,
        // leaving the running one current.
        assertTrue(channel.updateProgress(0));
        assertEquals("Now", channel.getCurrentTvProgText());
        // Nothing more has ended, so a second update reports no change.
        assertFalse(channel.updateProgress(0));
    }
}
