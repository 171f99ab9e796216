/*
 * Ordered survey pages, each with its layout, submit-button label and skip flag, plus the view,
 * answers and listener bound to it. getView inflates a page, setOnUserInteractionListener attaches
 * the shared UserInfo and listener, and bindView wires the widgets, whose callbacks write answers
 * into UserInfo. The listener gets true whenever the page holds an acceptable answer. Enum
 * constants are single shared instances, so the state stored here persists across screens until
 * release clears the view and answers.
 */
package jalnenix.rugby.views.startup_survey;

import android.content.Context;
import android.graphics.Paint;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.SurveyAgesGridAdapter;
import jalnenix.rugby.adapters.TeamSelectingAdapter;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.ui.activities.BaseActivity;

public enum OnBoarding {
    WELCOME(R.layout.screen_onboarding_0, R.string.common_start, false),
    AGE(R.layout.screen_onboarding_age, R.string.common_age, false),
    EMAIL(R.layout.screen_onboarding_3, R.string.common_email, true),
    TEAM(R.layout.screen_onboarding_team, R.string.common_choose_team, false);

    private OnUserInteractionListener onUserInteractionListener;
    private UserInfo userInfo;

    private View view;

    private final int layout;
    private final boolean canBeSkipped;
    private final int submitButtonResource;

    OnBoarding(int layout, int submitButtonResource, boolean canBeSkipped) {
        this.layout = layout;
        this.submitButtonResource = submitButtonResource;
        this.canBeSkipped = canBeSkipped;
    }

    public void setOnUserInteractionListener(OnUserInteractionListener onUserInteractionListener, UserInfo userInfo) {
        this.onUserInteractionListener = onUserInteractionListener;
        this.userInfo = userInfo;

        // Reports at once whether the page already holds an answer, so a revisited page starts
        // enabled; WELCOME always counts as answered.
        switch (this) {
            case WELCOME:
                onUserInteractionListener.onUserInteraction(true);
                break;
            case AGE:
                onUserInteractionListener.onUserInteraction(userInfo.getAge() != null);
                // Rebinding an already inflated view makes its widgets show the newly attached
                // answers.
                if (view != null) {
                    bindView(view);
                }
                break;
            case EMAIL:
                // EMAIL counts as answered with a non-empty email or a chosen gender, even when
                // the email is malformed; isValid checks the format later.
                onUserInteractionListener.onUserInteraction(
                        (userInfo.getEmail() != null && !userInfo.getEmail().isEmpty())
                        || userInfo.getGender() != null);
                if (view != null) {
                    bindView(view);
                }
                break;
            case TEAM:
                onUserInteractionListener.onUserInteraction(userInfo.getTeamId() != null);
                if (view != null) {
                    bindView(view);
                }
                break;
        }
    }

    public boolean canBeSkipped() {
        return canBeSkipped;
    }

    /**
     * Replaces the stored view on each call; the view is inflated without attaching, so adding it
     * to the container is left to the caller.
     */
    public View getView(ViewGroup container) {
        view = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        return view;
    }

    public void bindView(View view) {
        switch (this) {
            case WELCOME:
                break;
            case AGE:
                // A fresh adapter is built on every bind; choosing an age stores it and reports
                // the page answered.
                SurveyAgesGridAdapter surveyAgesGridAdapter = new SurveyAgesGridAdapter(view.getContext());
                surveyAgesGridAdapter.setOnAgeSelectedListener(new SurveyAgesGridAdapter.OnAgeSelectedListener() {
                    @Override
                    public void onAgeSelected(String ageResultsData) {
                        userInfo.setAge(ageResultsData);
                        if (onUserInteractionListener != null) {
                            onUserInteractionListener.onUserInteraction(true);
                        }
                    }
                });
                // Restores the earlier choice so the grid shows it selected.
                if (userInfo != null && userInfo.getAge() != null) {
                    surveyAgesGridAdapter.setSelectedAge(userInfo.getAge());
                }
                GridView ageGridView = (GridView) view.findViewById(R.id.grid_view_ages);
                ageGridView.setAdapter(surveyAgesGridAdapter);
                break;
            case EMAIL:
                SurveyEmailEditText emailEditText = (SurveyEmailEditText) view.findViewById(R.id.email);
                // This listener is registered before the saved email is restored below, so
                // restoring the email also runs this callback.
                emailEditText.setOnEmailEnteredListener(new SurveyEmailEditText.OnEmailEnteredListener() {
                    @Override
                    public void onEmailEntered(String email) {
                        userInfo.setEmail(email);
                        // Every edit is stored, but only text that matches the email pattern
                        // reports the page answered; for example, abc is stored and sends nothing.
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.isEmpty() && onUserInteractionListener != null) {
                            onUserInteractionListener.onUserInteraction(true);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // When typing ends, a non-empty malformed email shows the invalid-email
                        // toast and a well-formed one reports the page answered; an empty field
                        // does neither.
                        if (userInfo.getEmail() != null) {
                            if (!Patterns.EMAIL_ADDRESS.matcher(userInfo.getEmail()).matches() && !userInfo.getEmail().isEmpty()) {
                                onWrongEmail(view.getContext());
                            } else if (!userInfo.getEmail().isEmpty()) {
                                if (onUserInteractionListener != null) {
                                    onUserInteractionListener.onUserInteraction(true);
                                }
                            }
                        }
                    }
                });
                TextView privacyPolicy = (TextView) view.findViewById(R.id.privacy_policy);
                privacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The context must be a BaseActivity, or the cast fails; it opens the
                        // privacy policy as a web fragment on top of the survey.
                        BaseActivity activity = (BaseActivity) v.getContext();
                        activity.pushFragment(WebViewFragment.class, WebViewFragment.createArgs(
                                v.getContext().getString(R.string.privacy_policy),
                                Settings.getConfig(v.getContext()).getUserInterfaceInfo().getUrlsInfo()
                                        .getOnBoardingPrivacyPolicyLink(v.getContext())));
                    }
                });
                // Adds underlining while keeping the existing paint flags.
                privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                GenderChooser genderChooser = (GenderChooser) view.findViewById(R.id.gender_chooser);

                // Applies the saved gender even when it is null, which clears a selection left
                // from an earlier bind, such as after cleanUserInfo.
                if (userInfo != null) {
                    genderChooser.setChosenGender(userInfo.getGender());

                }
                genderChooser.setOnGenderChosenListener(new GenderChooser.OnGenderChosenListener() {
                    @Override
                    public void onGenderChosen(Gender gender) {
                        userInfo.setGender(gender);
                        if (onUserInteractionListener != null) {
                            onUserInteractionListener.onUserInteraction(true);
                        }
                    }
                });

                // setEmail fires the field's text watcher and so the email callback above, which
                // stores the lowercased text and may report the page answered.
                if (userInfo != null) {
                    if (userInfo.getEmail() != null) {
                        emailEditText.setEmail(userInfo.getEmail());
                    }
                    if (userInfo.getGender() != null) {
                        genderChooser.setChosenGender(userInfo.getGender());
                    }
                }
                break;
            case TEAM:
                TeamSelectingGridView teamSelectingGridView = (TeamSelectingGridView) view.findViewById(R.id.team_grid);
                // Teams are sorted by their natural order before display; setTeams sorts them
                // again.
                List<TeamConfigInfo> teamConfigInfos = Settings.getConfig(view.getContext()).getTeamsInfo();
                Collections.sort(teamConfigInfos);
                teamSelectingGridView.setTeams(teamConfigInfos);
                teamSelectingGridView.setOnTeamChosenListener(new TeamSelectingGridView.OnTeamChosenListener() {
                    @Override
                    public void onTeamChosen(int teamId) {
                        userInfo.setTeam(teamId);
                        if (onUserInteractionListener != null) {
                            onUserInteractionListener.onUserInteraction(true);
                        }
                    }
                });
                // The cast relies on TeamSelectingGridView installing a TeamSelectingAdapter when
                // it is built.
                if (userInfo != null && userInfo.getTeamId() != null) {
                    ((TeamSelectingAdapter)teamSelectingGridView.getAdapter()).setChosenTeamId( userInfo.getTeamId());
                }
                break;
        }
    }

    /**
     * Only EMAIL has anything to reset. Clearing to an empty email and a null gender and then
     * rebinding empties the field and deselects both genders; the resulting empty email never
     * reports the page answered.
     */
    public void cleanUserInfo() {
        switch (this) {
            case EMAIL:
                userInfo.setEmail("");
                userInfo.setGender(null);
                bindView(view);
                break;
        }
    }

    /**
     * Only EMAIL is checked, and only a non-empty email: null or empty passes, while malformed
     * text shows the toast and returns false.
     */
    public boolean isValid(Context context) {
        switch (this) {
            case WELCOME:
            case AGE:
            case TEAM:
                return true;
            case EMAIL:
                if (userInfo.getEmail() != null && !userInfo.getEmail().isEmpty() &&
                        !Patterns.EMAIL_ADDRESS.matcher(userInfo.getEmail()).matches()) {
                    onWrongEmail(context);
                    return false;
                } else {
                    return true;
                }
            default:
                throw new RuntimeException("No such item: + " + this);
        }
    }

    /**
     * Resolves the label resource given to the constant, for example common_age for AGE.
     */
    public String getSubmitButtonLabel(Context context) {
        return context.getResources().getString(submitButtonResource);
    }

    /**
     * Drops the stored view and answers so the shared constant no longer holds them; the listener
     * stays set.
     */
    public void release() {
        view = null;
        userInfo = null;
    }

    private void onWrongEmail(Context context) {
        Toast.makeText(context, R.string.email_is_invalid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives true when the page has an acceptable answer; false comes only from
     * setOnUserInteractionListener when nothing is answered yet.
     */
    public interface OnUserInteractionListener {
        void onUserInteraction(boolean interaction);
    }
}
