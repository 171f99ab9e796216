package jalnenix.rugby.api;

import android.os.Looper;

import com.google.api.client.http.HttpResponseException;

import java.util.List;

import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.api.requests.content.AllContentRequest;
import jalnenix.rugby.api.requests.content.FilteredVideoRequest;
import jalnenix.rugby.api.requests.content.MatchAllContentRequest;
import jalnenix.rugby.api.requests.content.SingleNewsRequest;
import jalnenix.rugby.api.requests.event.EventSearchRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.services.ApplicationStateService;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private void configure() throws Exception {
        Settings.Configuration.set(app, new RugbyConfigRequest().execute());
    }

    @Test
    public void theConfigurationArrivesThroughTheStateService() throws Exception {
        ServiceController<ApplicationStateService> service = Robolectric.buildService(ApplicationStateService.class).create();
        long end = System.currentTimeMillis() + 10000;
        while (Settings.Configuration.get(app) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        service.destroy();

        Config config = Settings.Configuration.get(app);
        assertEquals(100, config.getSystemInfo().getEventInfo().getEventId());
        assertEquals("England", config.getTeamInfoById(1).getEnglishName());
    }

    @Test
    public void contentComesTypedAndAPagePastTheLastIsEmpty() throws Exception {
        configure();

        List<Content> first = new AllContentRequest(0, 4).execute().getContent();
        assertEquals(4, first.size());
        assertTrue(first.get(0) instanceof Article);
        assertTrue(first.get(1) instanceof Video);
        assertEquals(1, new AllContentRequest(5, 4).execute().getContent().size());
        assertTrue(new AllContentRequest(6, 4).execute().getContent().isEmpty());
    }

    @Test
    public void thePageInfoTellsWhereTheEventPagesEnd() throws Exception {
        EventSearchRequest.Response last = new EventSearchRequest.EventSearchRequestBuilder()
                .startDate(0).pageSize(2).page(2).build().execute();

        assertEquals(2, last.getPageInfo().getPage());
        assertEquals(3, last.getPageInfo().getNumPages());
        assertEquals(1, last.getEventList().size());
    }

    @Test
    public void filtersNarrowTheContentOrMatchNothing() throws Exception {
        configure();

        List<Video> daily = new FilteredVideoRequest(0, 20, FilteredVideoRequest.VideoFilter.DAILY).execute().getContent();
        assertEquals(1, daily.size());
        assertEquals(202, daily.get(0).getId());
        assertEquals(4, new MatchAllContentRequest(5001, 0, 20).execute().getContent().size());
        assertTrue(new MatchAllContentRequest(5006, 0, 20).execute().getContent().isEmpty());
    }

    @Test
    public void aMissingItemFailsWithItsStatus() throws Exception {
        try {
            new SingleNewsRequest(999).execute();
            fail();
        } catch (HttpResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }
}
