/*
 * Reads banner settings for three channels through the app's own HttpApi, against the local
 * service from AppHost.service(). It checks an image banner's timing values, a video banner's
 * relative URL and a disabled banner.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import tv.bririlio.http.HttpApi;
import tv.bririlio.http.json.BannerJson;

/**
 * The service's answers as the app's own HttpApi reads them.
 */
@RunWith(HostRunner.class)
public class ServiceTest {
    private HttpApi api;

    @Before
    public void setUp() {
        // Called so the local service is running before any request is made.
        AppHost.service();
        api = HttpApi.Companion.getInstance();
    }

    @Test
    public void bannerInfoGivesEachChannelsBanner() {
        // blockingFirst waits for the first emission, so the answer is read synchronously.
        BannerJson image = api.loadBannerInfo(1).blockingFirst().getBanner();
        assertTrue(image.getEnabled());
        assertEquals("image-bottom", image.getType());
        assertEquals(Integer.valueOf(20), image.getParam().getIdle());
        assertEquals(Long.valueOf(3), image.getParam().getImageduration());

        BannerJson video = api.loadBannerInfo(2).blockingFirst().getBanner();
        assertEquals("video", video.getType());
        assertEquals("banners/video.ts", video.getParam().getUrl());

        // Channel 5's banner is switched off.
        assertFalse(api.loadBannerInfo(5).blockingFirst().getBanner().getEnabled());
    }
}
