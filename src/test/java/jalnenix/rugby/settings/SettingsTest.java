package jalnenix.rugby.settings;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jalnenix.rugby.views.startup_survey.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userInfoRoundTripsAndItsChangeIsBroadcast() {
        assertFalse(Settings.isSurveyCompleted(app));
        UserInfo info = new UserInfo();
        info.setEmail("fan@example.com");
        info.setGender(Gender.FEMALE);
        info.setTeam(3);

        Settings.UserInfo.set(app, info);

        UserInfo stored = Settings.UserInfo.get(app);
        assertEquals("fan@example.com", stored.getEmail());
        assertEquals(Gender.FEMALE, stored.getGender());
        assertEquals(Integer.valueOf(3), stored.getTeamId());
        assertTrue(Settings.isSurveyCompleted(app));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(Settings.UserInfo.getName(), broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
