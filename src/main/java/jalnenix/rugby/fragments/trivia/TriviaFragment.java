/*
 * Runs a five-question rugby trivia quiz in which the player picks each match's outcome and, in
 * hard mode, also the final score, then shows a scored results list with replay, mode-switch and
 * sharing controls. The questions list and the currentQuestion counter are the shared state:
 * setQuestion renders the item at the counter, submitAnswer writes the picks into that item
 * through saveResult and advances, and after the fifth answer showResultPage scores the list and
 * swaps the quiz views for the results list. Both are saved in onSaveInstanceState and restored in
 * onViewCreated, and the promo loader is kept the same way so a loaded promo survives recreation.
 */
package jalnenix.rugby.fragments.trivia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.TriviaAnswerEasyModeAdapter;
import jalnenix.rugby.adapters.TriviaAnswerHardModeAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.analytics.AnalyticsSocialInteraction;
import jalnenix.rugby.application.App;
import jalnenix.rugby.database.DbManager;
import jalnenix.rugby.database.TriviaItem;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.helpers.SharingHelpers;
import jalnenix.rugby.settings.DebugInfo;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TriviaResultMessage;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;
import jalnenix.rugby.views.TriviaMatchScore;
import jalnenix.rugby.views.TriviaWinnerChooser;
import jalnenix.rugby.zda.ZdaHelper;

public class TriviaFragment extends LoadingFragment {
	private TriviaWinnerChooser partOne;
	private ListView answers;
	private View answersHeader;
	private View answersFooter;
	private TriviaMatchScore partTwo;

	/**
	 * Holds the five items of the current round; picks are written into these items, and the
	 * result adapters read them back.
	 */
	private ArrayList<TriviaItem> questions;
	/**
	 * Zero-based index of the shown question while it is 0 to 4; after the fifth answer it jumps
	 * straight to 6, so any value above 5 means the results page is showing.
	 */
	private int currentQuestion = 0;

	private boolean hardModeEnabled = false;
	/**
	 * Passed to the question views; it is true only after a normal submit, so the first question
	 * of a round and a restored question appear without animation.
	 */
	private boolean animate = false;
	/**
	 * Debug setting; when true each question also toasts the real score.
	 */
	private boolean showAnswers;
	/**
	 * Score of the last finished round, from 0 to 100, also put into every share message.
	 */
	private int correctPercent;

	private PromoLoadHelper promoLoader;

	/**
	 * Picks five random trivia items
	 *
	 * @return list of items
	 */
	public static ArrayList<TriviaItem> getQuestions(Context context) {
		// Each pick is removed from the fetched list, so the five items are distinct; the list
		// needs at least five items, because nextInt of an empty list's size throws
		// IllegalArgumentException.
		List<TriviaItem> items = DbManager.Instance.getTriviaItems(context);
		ArrayList<TriviaItem> result = new ArrayList<TriviaItem>();

		for (int i = 0; i < 5; i ++) {
			TriviaItem item = items.get(new Random().nextInt(items.size()));
			result.add(item);
			items.remove(item);
		}

		return result;
	}

	@Override
	public CharSequence getTitle() {
		return Helpers.wrapActionBarText(getActivity(), getString(R.string.title_requirement_1));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.share, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

        // The email subject and message are built here so the share intent always carries the
        // current correctPercent.
        String subject = Settings.getConfig(getActivity()).getUserInterfaceInfo().getSharingInfo().getTriviaSharingConfigInfo().getEmailSubjectTemplate(getActivity());
        String message = Settings.getConfig(getActivity()).getUserInterfaceInfo().getSharingInfo().getTriviaSharingConfigInfo().getNonTwitterMessageTemplate(getActivity())
                .replace("[StoreURL]", "market://search?q=pname:jalnenix.rugby")
                .replace("%trivia_result%", correctPercent + "% " + getString(R.string.msg_trivia_correct_sharing));

		MenuItem mi = menu.findItem(R.id.action_share);
		// The share item is visible only once the round is finished (counter 6); showResultPage
		// invalidates the menu so this is evaluated again.
		mi.setVisible(currentQuestion >= 5);
		ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(mi);
		shareActionProvider.setShareIntent(SharingHelpers.getShareIntent(subject, message, getActivity()));
		shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                return true;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first run stores the default of false, so later runs read a saved value and the mode
		// persists between sessions.
		if (Settings.triviaHardModeEnabled.get(App.getInstance()) == null) {
			Settings.triviaHardModeEnabled.set(App.getInstance(), hardModeEnabled);
		} else {
			hardModeEnabled = Settings.triviaHardModeEnabled.get(App.getInstance());
		}

		showAnswers = DebugInfo.showTriviaAnswers(getActivity());

		setHasOptionsMenu(true);

		// A restored loader keeps its loaded state, so isLoadingNeeded returns false and the promo
		// is not fetched again.
		if (savedInstanceState == null) {
			promoLoader = new PromoLoadHelper();
		} else {
			promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable("PROMO_EXTRA");
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_trivia, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		partOne = (TriviaWinnerChooser)findViewById(R.id.trivia_part_one);
		partOne.setAnswerSelectedListener(new TriviaWinnerChooser.AnswerSelectedListener() {
			@Override
			public void onFirstAnswer(TriviaItem item) {
				AnalyticsEvent.TriviaAnswerOneSelect.check(String.valueOf(item.getItemId()));
			}

			@Override
			public void onSecondAnswer(TriviaItem item) {
				AnalyticsEvent.TriviaAnswerOneSelect.check(String.valueOf(item.getItemId()));
			}

			@Override
			public void onThirdAnswer(TriviaItem item) {
				AnalyticsEvent.TriviaAnswerOneSelect.check(String.valueOf(item.getItemId()));
			}
		});
		partOne.setOnSubmitClickListener(new TriviaWinnerChooser.OnSubmitClickListener() {
			@Override
			public void onClick() {
				submitAnswer();
			}
		});
		partOne.setTitle(getString(R.string.label_trivia_match_outcome));

		partTwo = (TriviaMatchScore)findViewById(R.id.trivia_part_two);
		// Hard mode shows the score picker under the outcome picker; updateTriviaMode keeps this
		// in step after a mode change.
		partTwo.setVisibility(hardModeEnabled ? View.VISIBLE : View.GONE);

		findViewById(R.id.trivia_main_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAnswer();
			}
		});

		answers = (ListView)findViewById(R.id.trivia_answers);

		answersHeader = LayoutInflater.from(view.getContext()).inflate(R.layout.lv_header_trivia_results, null, false);
		answers.addHeaderView(answersHeader);

		answersFooter = LayoutInflater.from(view.getContext()).inflate(R.layout.lv_footer_trivia_results, null, false);
		answers.addFooterView(answersFooter);

		answersFooter.findViewById(R.id.trivia_submit_replay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEvent.TriviaPlayAgainClick.check();
				playAgain();
			}
		});

		answersFooter.findViewById(R.id.trivia_submit_mode_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is chosen from the mode before the toggle, so it names the direction
				// of the change.
				if (!hardModeEnabled) {
                    AnalyticsEvent.TriviaModeEasyToHard.check();
				} else {
                    AnalyticsEvent.TriviaModeHardToEasy.check();
				}
				// loadFragment reads this flag to choose the promo tag, so it is flipped before
				// reload, and it is saved before playAgain starts a new round in the new mode.
				hardModeEnabled = !hardModeEnabled;
				reload(false);
				Settings.triviaHardModeEnabled.set(v.getContext(), hardModeEnabled);
				playAgain();
			}
		});

		answersFooter.findViewById(R.id.btn_share_email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsEvent.TriviaShareClick.check(getString(R.string.trivia) + " \\ " + getString(R.string.email));
                String subject = Settings.getConfig(getActivity()).getUserInterfaceInfo().getSharingInfo().getTriviaSharingConfigInfo().getEmailSubjectTemplate(getActivity());
                String message = Settings.getConfig(getActivity()).getUserInterfaceInfo().getSharingInfo().getTriviaSharingConfigInfo().getNonTwitterMessageTemplate(getActivity())
                        .replace("[StoreURL]", "market://search?q=pname:jalnenix.rugby")
                        .replace("%trivia_result%", correctPercent + "% " + getString(R.string.msg_trivia_correct_sharing));
				SharingHelpers.shareViaEmail(subject, message, v.getContext());
			}
		});

		answersFooter.findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsEvent.TriviaShareClick.check(getString(R.string.trivia) + " \\ " + getString(R.string.facebook));
                AnalyticsSocialInteraction.FacebookShare.check("\"trivia\"");
				SharingHelpers.shareViaFacebook(getActivity());
			}
		});

		answersFooter.findViewById(R.id.btn_share_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsEvent.TriviaShareClick.check(getString(R.string.trivia) + " \\ " + getString(R.string.twitter));
                AnalyticsSocialInteraction.TwitterShare.check("\"trivia\"");
                String message = Settings.getConfig(getActivity()).getUserInterfaceInfo().getSharingInfo().getTriviaSharingConfigInfo().getTwitterMessageTemplate(getActivity())
                        .replace("%trivia_result%", correctPercent + "% " + getString(R.string.msg_trivia_correct_sharing));
				SharingHelpers.shareViaTwitter(v.getContext(), message);
			}
		});

		// Check for the latest saved questions
		if (savedInstanceState != null) {
			questions = (ArrayList<TriviaItem>)savedInstanceState.getSerializable("QUESTIONS_EXTRA");
			currentQuestion = savedInstanceState.getInt("QUESTION_NUMBER_EXTRA");
		} else {
			if (getArguments() != null) {
                // With supplied questions, easy mode starts at the second item and setQuestion
                // runs here and again below.
                if (!hardModeEnabled) {
                    currentQuestion = 1;
                }
				questions = (ArrayList<TriviaItem>)getArguments().getSerializable("QUESTIONS_ARG");
				setQuestion();
			} else if (questions == null) {
				questions = getQuestions(view.getContext());
			} else {
				animate = false;
			}
		}

		// Only a restored finished round has a counter above 5; every other path renders the
		// question at the counter.
		if (currentQuestion > 5) {
			showResultPage(true);
		} else {
			setQuestion();
		}
	}

	@Override
	public boolean isLoadingNeeded() {
		return !promoLoader.isLoaded();
	}

	@Override
	protected void loadFragment() {
		// The promo shown under the results depends on the mode; its layout is filled in onLoaded,
		// which needs answersFooter to exist.
		promoLoader.load(this, hardModeEnabled ? ScreenPromoTag.TRIVIA_LVL2_RESULT : ScreenPromoTag.TRIVIA_LVL1_RESULT);
	}

	@Override
	public void onLoaded() {
		super.onLoaded();
		promoLoader.updatePromoInLayout((LoadingImageView)answersFooter.findViewById(R.id.trivia_submit_promo), answersFooter.findViewById(R.id.trivia_submit_promo_ln), getBaseActivity(), null, LabelPhotoVariantChooser.Label.DEFAULT);
	}

	@Override
	public void onStart() {
        super.onStart();
		// The quiz screen is logged only while a question is showing; a restored results page is
		// logged in showResultPage instead.
		if (currentQuestion < 5) {
			if (!hardModeEnabled) {
                AnalyticsScreen.Trivia.check();
			} else {
                AnalyticsScreen.Trivia2.check();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseViews();
	}

	@Override
	public boolean onBackPressed() {
		// On the results page, back starts a new round instead of leaving, logging the quiz screen
		// again as it reappears.
		if (currentQuestion > 5) {
            if (!hardModeEnabled) {
                AnalyticsScreen.Trivia.check();
            } else {
                AnalyticsScreen.Trivia2.check();
            }
			playAgain();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	/**
	 * Updating question number in the views
	 *
	 * @param questionNumber number of the current question
	 */
	private void updateQuestionNumber(int questionNumber) {
		((TextView)findViewById(R.id.trivia_question_number))
				.setText(getString(R.string.label_trivia_question_number, questionNumber, 5));
	}

	/**
	 * Drops the references to the destroyed view hierarchy; onViewCreated looks all of them up
	 * again.
	 */
	private void releaseViews() {
		answers = null;
		answersHeader = null;
		answersFooter = null;
		partOne = null;
		partTwo = null;
	}

	private void submitAnswer() {
        AnalyticsEvent.TriviaGoClick.check();
		// Easy mode needs only an outcome, while hard mode also needs a score; a missing pick only
		// shows a toast and leaves the counter unchanged.
		if (!partOne.isAnswerProvided() || (!partTwo.isAnswerProvided() && hardModeEnabled)) {
			showErrorMessage();
		} else {
			saveResult();
			currentQuestion ++;
			// After the fifth answer the counter goes 4 to 5 and at once to 6, marking the round
			// finished; return skips updateTriviaMode, as the quiz views are then hidden.
			if (currentQuestion == 5) {
				currentQuestion ++;
				animate = false;
				showResultPage(true);
				return;
			} else {
				animate = true;
				setQuestion();
			}
		}
		updateTriviaMode();
	}

	private void saveResult() {
		// Writes the current picks into the shown item; onPause calls it too, so a half-answered
		// question keeps its picks in the saved list. On a finished round the counter is 6 and
		// nothing is written.
		if (currentQuestion <= 5) {
			TriviaItem item = questions.get(currentQuestion);
			item.setOutcomePicked(partOne.getResult());
			if (hardModeEnabled) {
				// The score picker returns home points at index 0 and away points at index 1.
				item.setHomeTeamPointsPicked(partTwo.getResult()[0]);
				item.setAwayTeamPointsPicked(partTwo.getResult()[1]);
			}
		}
	}

	private void showErrorMessage() {
		Toast.makeText(getActivity(), getString(R.string.err_trivia), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The adapter is replaced even when hiding the list, and the list and the quiz container
	 * always have opposite visibility; with showResults set it also scores the round and records
	 * that trivia was finished.
	 */
	private void showResultPage(boolean showResults) {
		if (hardModeEnabled) {
			answers.setAdapter(new TriviaAnswerHardModeAdapter(questions));
		} else {
			answers.setAdapter(new TriviaAnswerEasyModeAdapter(questions));
		}
		answers.setVisibility(showResults ? View.VISIBLE : View.GONE);
		findViewById(R.id.trivia).setVisibility(showResults ? View.GONE : View.VISIBLE);
		if (showResults) {
			setCorrectAnswers();
			if (!hardModeEnabled) {
                AnalyticsScreen.TriviaResults.check();
			} else {
                AnalyticsScreen.Trivia2Results.check();
            }

			Settings.TriviaFinished.set(getActivity(), true);
		}
		getBaseActivity().invalidateOptionsMenu();
        ZdaHelper.syncAttributes(getActivity());
	}

	/**
	 * Uses the first configured message whose inclusive range holds correctPercent; if none
	 * matches, the label keeps its old text.
	 */
	private void setExpertLevel() {
		TextView expertLevel = (TextView)answersHeader.findViewById(R.id.trivia_results_expert);

        for (TriviaResultMessage message : Settings.getConfig(getActivity()).getUserInterfaceInfo().getTriviaResultMessages()) {
            if (correctPercent >= message.getMinThreshold() && correctPercent <= message.getMaxThreshold()) {
                expertLevel.setText(message.getMessage(getActivity()));
                break;
            }
        }
	}

	private void setCorrectAnswers() {
		// Easy mode gives one point per correct winner out of 5; hard mode adds one per correct
		// score, out of 10.
		int questionsNumber = hardModeEnabled ? 10 : 5;
		int correctGuesses = 0;
		for (TriviaItem item : questions) {
			if (item.isWinnerChosenCorrectly()) {
				correctGuesses ++;
			}
			if (hardModeEnabled && item.isScoreGuessedRight()) {
				correctGuesses ++;
			}
		}

		// Integer division; for example, hard mode with 3 winners and 2 scores right gives 5 * 100
		// / 10 = 50, and easy mode with 4 winners right gives 80.
		correctPercent = (correctGuesses * 100) / (questionsNumber);

		((TextView)answersHeader.findViewById(R.id.trivia_results_correct_answers)).setText(String.valueOf(correctPercent + "% " + getString(R.string.msg_trivia_correct)));
		setExpertLevel();
	}

	/**
	 * Starts a fresh round of newly drawn questions at question one, with the label and visibility
	 * set by the current mode, and hides the results list.
	 */
	private void playAgain() {
        updateTriviaMode();
		questions = getQuestions(getActivity());
		currentQuestion = 0;
		setQuestion();
		showResultPage(false);
	}

	/**
	 * Hard mode uses the shared submit button below both pickers; easy mode hides it and shows the
	 * outcome picker's own button, and both call submitAnswer.
	 */
	private void useMainSubmitButton(boolean useMain) {
		partOne.setShowSubmit(!useMain);
		findViewById(R.id.trivia_main_submit_layout).setVisibility(useMain ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		saveResult();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("QUESTIONS_EXTRA", questions);
		outState.putInt("QUESTION_NUMBER_EXTRA", currentQuestion);
		outState.putSerializable("PROMO_EXTRA", promoLoader);
	}

	private void setQuestion() {
		useMainSubmitButton(hardModeEnabled);
		// The label is one-based, so index 0 shows as question 1 of 5.
		updateQuestionNumber(currentQuestion + 1);
		final TriviaItem item = questions.get(currentQuestion);
		partOne.setAnimateQuestionChanging(animate);
		partOne.setShowTitle(hardModeEnabled);
		if (hardModeEnabled) {
			partTwo.setAnimateQuestionChanging(animate);
			partTwo.setItem(item);
		}
		// The outcome picker gets its item on a posted task, 20 ms later in hard mode, so it is
		// updated after the score picker and the other steps of this method.
		getPostHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				partOne.setItem(item);
			}
		}, hardModeEnabled ? 20 : 0);

		if (showAnswers) {
			Toast.makeText(getActivity(), item.getHomeTeamPoints() + " - " + item.getAwayTeamPoints(), Toast.LENGTH_SHORT).show();
		}
	}

	private void updateTriviaMode() {
		// The mode button is labelled with the mode the player would switch to, not the current
		// one.
		partTwo.setVisibility(hardModeEnabled ? View.VISIBLE : View.GONE);
		((TextView)findViewById(R.id.trivia_submit_mode_change)).setText(getString(hardModeEnabled ? R.string.title_trivia_easy_mode : R.string.title_trivia_hard_mode));
	}
}
