/*
 * Runs a multi-page onboarding survey in a ViewPager. Pages write their answers into one shared
 * UserInfo, which each page receives when selected. The submit button advances only when the
 * current page reports itself valid. On the last page it saves the UserInfo, syncs through
 * ZdaHelper, makes LatestContentFragment the first screen and logs the favorite team.
 * onPageSelected relabels and disables the button, wires the page to the UserInfo, moves the
 * progress bar and rebuilds the action bar's skip control. The UserInfo survives recreation
 * through the saved state, and back steps to the previous page until the first.
 */
package jalnenix.rugby.fragments.settings;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.SurveyPagerAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.startup_survey.OnBoarding;
import jalnenix.rugby.views.startup_survey.SurveyProgressBar;
import jalnenix.rugby.zda.ZdaHelper;

import org.zuzuk.ui.fragments.BaseFragment;

public class SurveyFragment extends BaseFragment {

    /**
     * Shared answer store that pages fill through their interaction listener. It is restored from
     * saved state in onCreate, so answers survive recreation.
     */
    private UserInfo mUserInfo;
    /**
     * Null once the view is destroyed; configureActionBar checks it, so it can run with or without
     * a view.
     */
    private ViewPager surveyPager;

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public void configureActionBar() {
        // Hides the title and puts a custom view on the right of the toolbar in its place.
        getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

        getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_first_step_custom, null, false);
        // Hidden when no pager exists yet, and shown only when the current page says it can be
        // skipped.
        int visibility = View.GONE;
        if (surveyPager != null) {
            SurveyPagerAdapter adapter = (SurveyPagerAdapter) surveyPager.getAdapter();
            OnBoarding currentPage = adapter.getItemAtPosition(surveyPager.getCurrentItem());
            if (currentPage.canBeSkipped()) visibility = View.VISIBLE;
            else visibility = View.GONE;
        }
        customView.setVisibility(visibility);

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping clears whatever the current page wrote into the UserInfo, then advances
                // one page. That change fires onPageSelected, which rebuilds this view for the new
                // page.
                SurveyPagerAdapter adapter = (SurveyPagerAdapter) surveyPager.getAdapter();
                OnBoarding currentPage = adapter.getItemAtPosition(surveyPager.getCurrentItem());
                currentPage.cleanUserInfo();
                surveyPager.setCurrentItem(surveyPager.getCurrentItem() + 1);
            }
        });
        getBaseActivity().getSupportActionBar().setCustomView(customView, new Toolbar.LayoutParams(Gravity.RIGHT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");

        if (savedInstanceState != null) {
            mUserInfo = (UserInfo) savedInstanceState.getSerializable("USER_INFO_EXTRA");
        } else {
            mUserInfo = new UserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surveyPager = (ViewPager) findViewById(R.id.survey_pager);
        final SurveyPagerAdapter surveyPagerAdapter = new SurveyPagerAdapter();
        surveyPager.setAdapter(surveyPagerAdapter);

        final SurveyProgressBar progressBar = (SurveyProgressBar) findViewById(R.id.progress_bar);
        // The bar counts only pages after the first. With 4 pages it gets 3 steps, and
        // onPageSelected maps page 1 to step 0 and page 3 to step 2.
        progressBar.setNumberOfPager(surveyPagerAdapter.getCount() - 1);
        final TextView submitButton = (TextView) findViewById(R.id.submit_button);
        // ViewPager does not call onPageSelected for the page shown when the adapter is set, so
        // the first page's label is set here directly.
        submitButton.setText(surveyPagerAdapter.getItemAtPosition(0).getSubmitButtonLabel(view.getContext()));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an invalid page does nothing. A valid page advances, except the last,
                // which finishes the survey.
                if (surveyPagerAdapter.getItemAtPosition(surveyPager.getCurrentItem()).isValid(view.getContext())) {
                    if (surveyPager.getCurrentItem() != surveyPagerAdapter.getCount() - 1) {
                        surveyPager.setCurrentItem(surveyPager.getCurrentItem() + 1);
                    } else {
                        // Order is save, sync, switch to the main screen, then log. The team name
                        // for both events is looked up after the save.
                        Settings.UserInfo.set(view.getContext(), mUserInfo);
                        ZdaHelper.syncAll(view.getContext());
                        getBaseActivity().setFirstFragment(LatestContentFragment.class);
                        AnalyticsEvent.TeamSelectClick.check(TeamConfigInfo.getFavorite(getActivity()).getName());
                        AnalyticsEvent.TeamFirstSelect.check(TeamConfigInfo.getFavorite(getActivity()).getName());
                    }
                }
            }
        });

        surveyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change closes any keyboard a previous page may have opened.
                getBaseActivity().hideSoftInput();
                OnBoarding surveyView = surveyPagerAdapter.getItemAtPosition(position);
                submitButton.setText(surveyView.getSubmitButtonLabel(view.getContext()));
                // Disabled until the selected page reports valid input through its listener. The
                // same call hands the page the shared UserInfo to fill.
                submitButton.setEnabled(false);
                surveyView.setOnUserInteractionListener(new OnBoarding.OnUserInteractionListener() {
                    @Override
                    public void onUserInteraction(boolean isValid) {
                        submitButton.setEnabled(isValid);
                    }
                }, mUserInfo);

                // Page 0 has no step, so the bar is hidden there; page n shows step n - 1.
                progressBar.setProgress(position - 1);
                progressBar.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                // Rebuilt so the skip control matches whether the new page can be skipped.
                configureActionBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back, as a Serializable.
        outState.putSerializable("USER_INFO_EXTRA", mUserInfo);
    }

    @Override
    public boolean onBackPressed() {
        boolean eventConsumed = true;
        // Back walks to the previous page. Only on the first page does it go to the base class,
        // and that result is returned.
        if (surveyPager.getCurrentItem() != 0) {
            surveyPager.setCurrentItem(surveyPager.getCurrentItem() - 1);
        } else {
            eventConsumed = super.onBackPressed();
        }
        return eventConsumed;
    }

    private void releaseViews() {
        surveyPager = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }
}
