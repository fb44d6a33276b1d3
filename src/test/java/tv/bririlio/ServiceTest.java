package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import retrofit2.HttpException;
import tv.bririlio.http.HttpApi;
import tv.bririlio.http.json.BannerJson;
import tv.bririlio.http.json.ChannelStatusJson;
import tv.bririlio.model.BemSocket;
import tvservice.TvService;

/**
 * The service's answers as the app's own HttpApi and BemSocket read them, and their error paths.
 */
@RunWith(HostRunner.class)
public class ServiceTest {
    private TvService service;
    private HttpApi api;

    @Before
    public void setUp() {
        service = AppHost.service();
        api = HttpApi.Companion.getInstance();
    }

    @Test
    public void bannerInfoGivesEachChannelsBanner() {
        BannerJson image = api.loadBannerInfo(1).blockingFirst().getBanner();
        assertTrue(image.getEnabled());
        assertEquals("image-bottom", image.getType());
        assertEquals(Integer.valueOf(20), image.getParam().getIdle());
        assertEquals(Long.valueOf(3), image.getParam().getImageduration());

        BannerJson video = api.loadBannerInfo(2).blockingFirst().getBanner();
        assertEquals("video", video.getType());
        assertEquals("banners/video.ts", video.getParam().getUrl());

        assertFalse(api.loadBannerInfo(5).blockingFirst().getBanner().getEnabled());
    }

    @Test
    public void statusSaysNostreamOnlyForAStreamThatIsGone() {
        ChannelStatusJson gone = api.checkChannel(4, 42).blockingFirst().getChannel();
        assertTrue(gone.getNostream());
        assertEquals(Integer.valueOf(43), gone.getStreams().get(0).getId());
        assertFalse(api.checkChannel(4, 44).blockingFirst().getChannel().getNostream());
    }

    @Test
    public void unknownChannelIsNotFound() {
        for (Throwable error : new Throwable[]{
                api.checkChannel(999, 1).test().awaitDone(5, TimeUnit.SECONDS).errors().get(0),
                api.loadBannerInfo(999).test().awaitDone(5, TimeUnit.SECONDS).errors().get(0)}) {
            assertEquals(404, ((HttpException) error).code());
        }
    }

    @Test
    public void subscriptionForAnUnknownChannelIsRejected() {
        JsonObject stats = new JsonObject();
        stats.addProperty("os", "android");
        new BemSocket().startNewChannelConnection(999, stats);

        assertTrue(AppHost.runUntil(() -> service.requests().stream().anyMatch(r -> r.startsWith("reject ") && r.contains("\"channel_id\":999"))));
        assertTrue(service.subscriptions().stream().noneMatch(s -> s.get("channel_id").getAsInt() == 999));
    }
}
