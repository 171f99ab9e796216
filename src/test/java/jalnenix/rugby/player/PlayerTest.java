package jalnenix.rugby.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import java.util.concurrent.Callable;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.activities.PlayerActivity;
import jalnenix.rugby.api.model.content.Audio;
import jalnenix.rugby.fragments.player.AudioFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.host.HostWindows;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class PlayerTest {

    /** The player the link starts, after HomeActivity has handled the link. */
    private static PlayerActivity playerOf(String link) throws Exception {
        LocalServers.start(RuntimeEnvironment.getApplication());
        UserInfo userInfo = new UserInfo();
        userInfo.setTeam(1);
        Settings.UserInfo.set(RuntimeEnvironment.getApplication(), userInfo);
        HostWindows.show();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rugby://app/" + link))).setup().get();
        Intent player = null;
        for (long end = System.currentTimeMillis() + 15000; player == null && System.currentTimeMillis() < end; ) {
            ScreenHost.run(50);
            player = shadowOf(home).getNextStartedActivity();
        }
        return Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call() && System.currentTimeMillis() < end; ) {
            ScreenHost.run(20);
        }
        return condition.call();
    }

    @Test
    public void aVideoLinkPlaysTheReleaseWithControlsAndClosesAtItsEnd() throws Exception {
        PlayerActivity player = playerOf("VIDEO/203");
        View screen = player.getWindow().getDecorView();
        assertTrue(waitFor(() -> ScreenHost.find(screen, VideoView.class) != null && shadowOf(ScreenHost.find(screen, VideoView.class)).getVideoURIString() != null));
        ShadowVideoView video = shadowOf(ScreenHost.find(screen, VideoView.class));
        assertEquals("http://media.example/s/video-203.m3u8", video.getVideoURIString());
        // The host's media layer reports the clip prepared.
        video.setDuration(240000);
        video.getOnPreparedListener().onPrepared(null);
        System.out.println(ScreenHost.text(screen));
        assertTrue(waitFor(() -> ScreenHost.text(player.findViewById(R.id.time_till_end)).matches("-[34]:\\d\\d\n")));

        video.getOnCompletionListener().onCompletion(null);
        assertTrue(waitFor(player::isFinishing));
    }

    @Test
    public void anAudioPlaysInTheAudioFragment() throws Exception {
        // The host's media player: every data source plays for 25 min.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500000, 100));
        LocalServers.start(RuntimeEnvironment.getApplication());
        Audio audio = new Audio(251, null, "Podcast", null, null, false, null, 0, null, null, null, null, 1500, "http://release.example/s/audio-251", null);
        HostWindows.show();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Helpers.openAudio(list, audio);
        Intent intent = shadowOf(list).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        assertSame(AudioFragment.class, player.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertTrue(waitFor(() -> player.findViewById(R.id.player_placeholder).getAlpha() == 0));
        assertTrue(waitFor(() -> ScreenHost.text(player.findViewById(R.id.time_till_end)).startsWith("-2")));
    }

    @Test
    public void anAudioWithABadMediaIdShowsThePlayerError() throws Exception {
        Audio audio = new Audio(9, null, "Bad", null, null, false, null, 0, null, null, null, null, 0, "http://release.example/s/no such", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtras(AudioFragment.createArguments(audio));
        HostWindows.show();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertTrue(waitFor(player::isFinishing));
        assertEquals(player.getString(R.string.player_error), ShadowToast.getTextOfLatestToast());
    }
}
