package jalnenix.rugby.zda;

import android.app.Application;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.settings.TeamSelectingFragment;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.zda.api.attributes.get.ZdaGetAttributeResponse;
import jalnenix.rugby.zda.api.identity.ZdaIdentity;
import jalnenix.rugby.zda.api.response.OnZdaIdentitiesReceivedListener;
import jalnenix.rugby.zda.api.response.OnZdaResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device's attributes and email identity on the agent's server follow the local ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributesSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity activity;

    @Before
    public void startTheAppWithTheAgent() throws Exception {
        ScreenHost.startAgent();
        activity = ScreenHost.open(TeamSelectingFragment.class, null);
    }

    /** What the agent's server holds for this device, asked through the agent. */
    private List<String> serverAttributes() throws InterruptedException {
        final List<List<String>> answer = new ArrayList<>();
        ZdaHelper.requestGetAttributes(app, new OnZdaResponseListener<ZdaGetAttributeResponse>() {
            @Override
            public void onReceived(ZdaGetAttributeResponse response) {
                answer.add(response.getAttributeNames());
            }

            @Override
            public void onError(String errorMessage) {
                answer.add(Arrays.asList("error: " + errorMessage));
            }
        });
        assertTrue("the agent answers", ScreenHost.waitFor(() -> !answer.isEmpty()));
        return answer.get(0);
    }

    private List<ZdaIdentity> serverIdentities() throws InterruptedException {
        final List<List<ZdaIdentity>> answer = new ArrayList<>();
        ZdaHelper.getIdentities(app, new OnZdaIdentitiesReceivedListener() {
            @Override
            public void onReceived(List<ZdaIdentity> identities) {
                answer.add(identities);
            }

            @Override
            public void onError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        assertTrue("the agent answers", ScreenHost.waitFor(() -> !answer.isEmpty()));
        return answer.get(0);
    }

    @Test
    public void choosingATeamSendsTheLocalAttributes() throws Exception {
        GridView teams = (GridView) activity.findViewById(R.id.team_select);
        teams.getAdapter().getView(2, null, teams).performClick();
        activity.findViewById(R.id.done).performClick();
        ScreenHost.run(3000);

        List<String> local = ZdaHelper.getLocalAttributes(app);
        assertTrue(local.toString(), local.containsAll(Arrays.asList("english", TeamConfigInfo.getFavorite(app).getZdaAttribute())));
        List<String> server = serverAttributes();
        server.remove(ZdaHelper.ZDA_DEBUG_ATTRIBUTE);
        assertEquals(new HashSet<>(local), new HashSet<>(server));
    }

    @Test
    public void syncAddsTheMissingAndRemovesTheStaleButKeepsDebug() throws Exception {
        List<String> local = ZdaHelper.getLocalAttributes(app);
        ZdaHelper.requestAddAttribute(app, Arrays.asList(ZdaHelper.ZDA_DEBUG_ATTRIBUTE, "french", local.get(0)), null);
        ScreenHost.run(500);

        ZdaHelper.syncAttributes(app);
        ScreenHost.run(3000);

        List<String> expected = new ArrayList<>(local);
        expected.add(ZdaHelper.ZDA_DEBUG_ATTRIBUTE);
        assertEquals(new HashSet<>(expected), new HashSet<>(serverAttributes()));
    }

    @Test
    public void theEmailIdentityFollowsTheLocalEmail() throws Exception {
        ZdaHelper.setIdentityValue(app, "eml", "old@example.org");
        ScreenHost.run(500);
        UserInfo userInfo = Settings.UserInfo.get(app);
        userInfo.setEmail("fan@example.org");
        Settings.UserInfo.set(app, userInfo);

        ZdaHelper.syncIdentities(app);
        ScreenHost.run(2000);
        assertEquals("fan@example.org", serverIdentities().get(0).getValue());

        userInfo.setEmail("");
        Settings.UserInfo.set(app, userInfo);
        ZdaHelper.syncIdentities(app);
        ScreenHost.run(2000);
        assertTrue(serverIdentities().isEmpty());
    }
}
