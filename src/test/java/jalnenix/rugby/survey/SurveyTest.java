package jalnenix.rugby.survey;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.settings.SurveyFragment;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.host.HostWindows;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;
import jalnenix.rugby.views.startup_survey.OnBoarding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class SurveyTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void theSurveyStoresTheAnswersAndOpensTheLatestContentForGood() throws Exception {
        LocalServers.start(app);
        HostWindows.show();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ScreenHost.run(3000);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.survey_pager);
        TextView submit = (TextView) activity.findViewById(R.id.submit_button);
        submit.performClick();
        ScreenHost.run(300);
        GridView ages = (GridView) pager.findViewById(R.id.grid_view_ages);
        assertEquals("18-24", ScreenHost.text(ages.getChildAt(1)).trim());
        ages.getChildAt(1).performClick();
        submit.performClick();
        ScreenHost.run(300);

        ((EditText) pager.findViewById(R.id.email_edit_text)).setText("fan@");
        submit.performClick();
        assertEquals(app.getString(R.string.email_is_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getCurrentItem());
        activity.getSupportActionBar().getCustomView().performClick();
        ScreenHost.run(300);
        assertEquals(3, pager.getCurrentItem());

        GridView teams = (GridView) pager.findViewById(R.id.team_grid);
        assertEquals("England", ScreenHost.text(teams.getChildAt(2)).trim());
        teams.getChildAt(2).performClick();
        submit.performClick();
        ScreenHost.run(500);

        UserInfo info = Settings.UserInfo.get(app);
        assertEquals("18-24", info.getAge());
        assertEquals("", info.getEmail());
        assertEquals(Integer.valueOf(1), info.getTeamId());
        assertSame(LatestContentFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEmailPageRefusesOnlyAMistypedAddress() {
        UserInfo info = new UserInfo();
        OnBoarding.EMAIL.setOnUserInteractionListener(valid -> { }, info);

        info.setEmail("");
        assertTrue(OnBoarding.EMAIL.isValid(app));
        info.setEmail("fan@example.com");
        assertTrue(OnBoarding.EMAIL.isValid(app));
        info.setEmail("fan@example");
        assertFalse(OnBoarding.EMAIL.isValid(app));
        assertEquals(app.getString(R.string.email_is_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkWaitsForTheSurvey() throws Exception {
        LocalServers.start(app);
        HostWindows.show();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rugby://app/MYTEAM/2"))).setup().get();
        ScreenHost.run(3000);
        assertSame(SurveyFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
    }
}
