package jalnenix.rugby.trivia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.activities.TwitterAuthActivity;
import jalnenix.rugby.application.App;
import jalnenix.rugby.database.DbManager;
import jalnenix.rugby.database.TriviaItem;
import jalnenix.rugby.fragments.trivia.TriviaFragment;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.views.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class TriviaTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** The stored question now shown, found by its teams and event. */
    private TriviaItem shown(HomeActivity activity) {
        String match = ((TextView) activity.findViewById(R.id.trivia_winner_match)).getText().toString();
        String home = ((TextView) activity.findViewById(R.id.trivia_winner_home)).getText().toString();
        for (TriviaItem item : DbManager.Instance.getTriviaItems(app)) {
            if (match.equals(item.getEvent() + ", " + item.getEventPhase()) && home.equals(item.getHomeTeam())) {
                return item;
            }
        }
        throw new AssertionError("No stored question: " + match + " " + home);
    }

    /** Answers the shown question: the winner rightly or not, in hard mode the score too. */
    private void answer(HomeActivity activity, boolean rightWinner, boolean rightScore) throws Exception {
        TriviaItem item = shown(activity);
        boolean homeWon = item.getOutcome().equals("A");
        activity.findViewById(rightWinner == homeWon ? R.id.trivia_winner_home : R.id.trivia_winner_away).performClick();
        if (activity.findViewById(R.id.trivia_part_two).getVisibility() == View.VISIBLE) {
            ((NumberPicker) activity.findViewById(R.id.home_team_number_picker)).setValue(item.getHomeTeamPoints() + (rightScore ? 0 : 1));
            ((NumberPicker) activity.findViewById(R.id.away_team_number_picker)).setValue(item.getAwayTeamPoints());
            activity.findViewById(R.id.trivia_main_submit).performClick();
        } else {
            activity.findViewById(R.id.trivia_winner_submit).performClick();
        }
        ScreenHost.run(800);
    }

    private String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRoundEndsOnTheResultPageWhichSharesPlaysAgainAndSwitchesMode() throws Exception {
        HomeActivity activity = ScreenHost.open(TriviaFragment.class, null);
        activity.findViewById(R.id.trivia_winner_submit).performClick();
        // No answer chosen: the toast asks for one and the first question stays.
        assertEquals("Please choose an answer first", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            assertEquals("Question " + (i + 1) + " of 5", text(activity, R.id.trivia_question_number));
            answer(activity, i < 3, false);
        }
        assertEquals("60% " + app.getString(R.string.msg_trivia_correct), text(activity, R.id.trivia_results_correct_answers));
        assertEquals("Good effort!", text(activity, R.id.trivia_results_expert));

        activity.findViewById(R.id.btn_share_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My trivia score", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("I scored 60% "));

        // Twitter can't be reached: the sign-in reports its error and closes.
        activity.findViewById(R.id.btn_share_twitter).performClick();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(TwitterAuthActivity.class.getName(), signIn.getComponent().getClassName());
        TwitterAuthActivity auth = Robolectric.buildActivity(TwitterAuthActivity.class, signIn).setup().get();
        for (int i = 0; i < 60 && !auth.isFinishing(); i++) {
            ScreenHost.run(500);
        }
        assertTrue(auth.isFinishing());
        assertEquals("Something went wrong. Please, try again later.", ShadowToast.getTextOfLatestToast());

        // Nobody signs in to Facebook: the share reports its error.
        activity.findViewById(R.id.btn_share_facebook).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.sharing_error)));

        activity.findViewById(R.id.trivia_submit_replay).performClick();
        ScreenHost.run(500);
        assertEquals("Question 1 of 5", text(activity, R.id.trivia_question_number));
        assertEquals(View.GONE, activity.findViewById(R.id.trivia_part_two).getVisibility());
    }

    @Test
    public void hardModeScoresTheWinnerAndTheScoreOfEachQuestion() throws Exception {
        HomeActivity activity = ScreenHost.open(TriviaFragment.class, null);
        for (int i = 0; i < 5; i++) {
            answer(activity, false, false);
        }
        assertEquals("0% " + app.getString(R.string.msg_trivia_correct), text(activity, R.id.trivia_results_correct_answers));
        assertEquals("Keep practising!", text(activity, R.id.trivia_results_expert));

        activity.findViewById(R.id.trivia_submit_mode_change).performClick();
        ScreenHost.run(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trivia_part_two).getVisibility());
        for (int i = 0; i < 5; i++) {
            answer(activity, true, i < 3);
        }
        // 5 winners and 3 scores of 10
        assertEquals("80% " + app.getString(R.string.msg_trivia_correct), text(activity, R.id.trivia_results_correct_answers));
        assertEquals("Good effort!", text(activity, R.id.trivia_results_expert));
    }

    @Test
    public void theQuestionsAreInTheStoredLanguage() throws Exception {
        Settings.Language.set(app, Language.FRENCH);
        HomeActivity activity = ScreenHost.open(TriviaFragment.class, null);
        assertTrue(shown(activity).getEvent().startsWith("Coupe du monde"));
    }

    @Test
    public void aStartWithFrenchStoredShowsTheLabelsInFrench() throws Exception {
        Settings.Language.set(app, Language.FRENCH);
        // The next start reads the stored language and switches the resources to it.
        app.onCreate();
        HomeActivity activity = ScreenHost.open(TriviaFragment.class, null);
        assertEquals("Question 1 sur 5", text(activity, R.id.trivia_question_number));
    }
}
