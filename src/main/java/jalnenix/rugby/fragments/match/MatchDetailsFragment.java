/*
 * Shows a match on top of the activity's toolbar. The Match comes from the arguments, from saved
 * state, or from a request by id. A starting tab is then taken from the arguments or chosen from
 * the match's live blog, and the match is passed to the header views and the pager adapter. Live
 * match updates arrive in onMatchUpdated and player events in onEvent, and both change the
 * listen-live menu item. A touch interception listener turns vertical drags into changes of
 * currentTranslationY; updateFlexibleSpace maps that offset to header height and fading, and
 * updateLayout runs an OverScroller animation after release.
 */
package jalnenix.rugby.fragments.match;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import jalnenix.rugby.R;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashSet;
import java.util.Set;

import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.adapters.MatchDetailsTabAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.liveblog.LiveBlog;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.api.requests.SuccessRequestListener;
import jalnenix.rugby.api.requests.data.MatchRequest;
import jalnenix.rugby.api.requests.liveblog.MatchBlogRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.interfaces.MatchProvider;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.services.audio.AudioStreamService;
import jalnenix.rugby.services.event.EventUpdateMatchesBinder;
import jalnenix.rugby.services.event.EventUpdateService;
import jalnenix.rugby.util.MatchUpdateReceiver;
import jalnenix.rugby.util.audio.MatchHelper;
import jalnenix.rugby.views.TabPageIndicator;
import jalnenix.rugby.views.match.MatchInfoCollapsedHeaderView;
import jalnenix.rugby.views.match.MatchInfoHeaderExpandedView;

import org.zuzuk.events.BroadcastEvents;
import org.zuzuk.events.EventAnnotation;

/**
 * Shows the details of a {@link Match}: a collapsible match header placed over the toolbar
 * and a {@link ViewPager} with the match sections, selected through a {@link TabPageIndicator}.
 * <p/>
 * The header collapses and expands with the scrolling of the current tab, handled through
 * {@link TouchInterceptionFrameLayout}. The fragment also offers a "listen live" action
 * that starts or stops the audio stream of the match.
 *
 * @see MatchDetailsTabAdapter
 * @see TabPageIndicator
 */
@BroadcastEvents({
        // The two player events arrive in onEvent, where they switch the listen-live icon and
        // whether the next tap plays or stops.
        @EventAnnotation(value = "PLAYER_ACTION_STARTED", isLocal = true, isOnlyWhileResumed = false),
        @EventAnnotation(value = "PLAYER_ACTION_STOPPED", isLocal = true, isOnlyWhileResumed = false)
})
public class MatchDetailsFragment extends LoadingFragment implements MatchProvider,
        EventUpdateService.MatchUpdateListener, TabPageIndicator.OnTabSelectedListener {

    // Id that loadFragment uses to request the match when no Match object was passed.
    private static final String MATCH_ID_ARG = "MATCH_ID_ARG";

    private static final String TAB_ARG = "TAB_ARG";
    // MATCH_ARG is also the saved-state key for the match, so onCreate reads both sources with it.
    private static final String MATCH_ARG = "MATCH_ARG";

    // START_AUDIO_EXTRA is read only from fresh arguments; the other two keys hold the menu state
    // in the saved instance state.
    private static final String START_AUDIO_EXTRA = "START_AUDIO_EXTRA";
    private static final String LISTEN_LIVE_ACTION_BUTTON_RES_EXTRA = "LISTEN_LIVE_ACTION_BUTTON_RES_EXTRA";
    private static final String LIVE_STREAM_IS_PLAYING_EXTRA = "LIVE_STREAM_IS_PLAYING_EXTRA";

    // Arguments for opening by id, with the match fetched in loadFragment. The audio flag is
    // stored even when false, and a null tab leaves the choice to loadBlog.
    public static Bundle createArguments(int matchId, MatchDetailsTab tab, boolean startAudioStreaming) {
        Bundle args = new Bundle();
        args.putInt(MATCH_ID_ARG, matchId);
        args.putBoolean(START_AUDIO_EXTRA, startAudioStreaming);
        if (tab != null) {
            args.putSerializable(TAB_ARG, tab);
        }
        return args;
    }

    // Arguments for a match that is already loaded. No audio flag is stored, so audioAtStart stays
    // false, and without a tab the blog request still runs to pick one.
    public static Bundle createArguments(Match match, MatchDetailsTab tab) {
        Bundle args = new Bundle();
        args.putSerializable(MATCH_ARG, match);
        if (tab != null) {
            args.putSerializable(TAB_ARG, tab);
        }
        return args;
    }

    private Match match;

    // Null until a player event or saved state sets it. onOptionsItemSelected treats null as not
    // playing, and onCreateOptionsMenu replaces a null icon with the inactive one.
    private Boolean liveStreamIsPlaying;
    private Integer listenLiveBtnRes;

    private ViewPager viewPager;
    private MatchDetailsTabAdapter pagerAdapter;
    private View toolbarOver;

    private MatchInfoHeaderExpandedView matchInfoExpanded;
    private MatchInfoCollapsedHeaderView matchInfoCollapsed;
    private TouchInterceptionFrameLayout interceptionLayout;
    // Full height of the expanded header in pixels; the header can shrink by this value minus the
    // action bar size.
    private int flexibleSpaceHeight;
    private TabPageIndicator tabPageIndicator;

    // Touch slop and fling velocity cap from ViewConfiguration, set in onViewCreated.
    private int slop;
    private int maximumVelocity;
    // Pointer whose velocity is read on release; -1 between gestures.
    private int activePointerId = -1;
    // True while the current gesture moves the header rather than the page's list.
    private boolean scrolled;
    // currentTranslationY at the down event, used to offset tracked events.
    private float baseTranslationY;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    // Header offset in pixels: 0 when fully expanded, down to minus (flexibleSpaceHeight minus
    // action bar size) when collapsed. Example: 300 and 112 give a range of -188 to 0.
    private float currentTranslationY;

    private EventUpdateMatchesBinder eventUpdateMatchesBinder;

    // Set once a starting tab has been applied, from TAB_ARG, from the blog check or from restored
    // state, so later fills do not move the user.
    private boolean tabSelected;
    // Set only from fresh arguments without MATCH_ARG, so a restored fragment does not start audio
    // again.
    private boolean audioAtStart;

    // Rechecks the menu after updateMenu's delayed post. It is skipped while not resumed, which
    // also ends the one-second polling.
    private Runnable listenLiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                updateMenu();
            }
        }
    };

    // Created once per fragment and attached to each new view in onViewCreated.
    private TouchInterceptionFrameLayout.TouchInterceptionListener interceptionListener = new TouchInterceptionListener();

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public Match getMatch() {
        return match;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored state wins over arguments. tabSelected is set so the restored page is kept and
        // isLoaded needs only the match.
        if (savedInstanceState != null) {
            liveStreamIsPlaying = savedInstanceState.containsKey(LIVE_STREAM_IS_PLAYING_EXTRA)
                    ? savedInstanceState.getBoolean(LIVE_STREAM_IS_PLAYING_EXTRA) : null;
            listenLiveBtnRes = savedInstanceState.containsKey(LISTEN_LIVE_ACTION_BUTTON_RES_EXTRA)
                    ? savedInstanceState.getInt(LISTEN_LIVE_ACTION_BUTTON_RES_EXTRA) : null;
            tabSelected = true;
            match = (Match) savedInstanceState.getSerializable(MATCH_ARG);
        } else if (getArguments().containsKey(MATCH_ARG)) {
            match = (Match) getArguments().getSerializable(MATCH_ARG);
        } else if (getArguments().containsKey(START_AUDIO_EXTRA)) {
            audioAtStart = getArguments().getBoolean(START_AUDIO_EXTRA);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated without a parent; onViewCreated attaches it to the activity's
        // toolbar and onDestroyView detaches it.
        toolbarOver = inflater.inflate(R.layout.merge_match_details_toolbar_over, container, false);
        return inflater.inflate(R.layout.fragment_view_pager, container, false);
    }

    @Override
    public void onTabSelected(int position) {
        // The position indexes MatchDetailsTab.values(), so pages must follow the enum order, and
        // match must already be set.
        MatchDetailsTab.values()[position].getAnalyticsEvent().check(match.getDescription());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HomeActivity activity = (HomeActivity) getActivity();
        // The header lives in the activity, not in this fragment's view, so it has to be removed
        // in onDestroyView.
        activity.addViewOverToolbar(toolbarOver);
        activity.hideLogo();

        pagerAdapter = new MatchDetailsTabAdapter(getActivity(), getChildFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager_content_fragment);
        viewPager.setAdapter(pagerAdapter);

        flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.match_info_view_height);
        matchInfoExpanded = (MatchInfoHeaderExpandedView) toolbarOver.findViewById(R.id.match_header_expanded_view);
        matchInfoCollapsed = (MatchInfoCollapsedHeaderView) toolbarOver.findViewById(R.id.match_info_header_view);
        matchInfoCollapsed.setShowEventPhase(true);

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator_view);
        tabPageIndicator.setFixedTabWidth(false);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setAdditionalOnTabSelectedListener(this);
        // If the match came from arguments or saved state it is filled now; otherwise it is filled
        // in onLoaded.
        if (match != null) {
            fillMatch();
        }

        ViewConfiguration vc = ViewConfiguration.get(getActivity());
        slop = vc.getScaledTouchSlop();
        maximumVelocity = vc.getScaledMaximumFlingVelocity();
        // Drags over the pager are routed to interceptionListener, which moves the header.
        interceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.interception_layout);
        interceptionLayout.setScrollInterceptionListener(interceptionListener);

        scroller = new OverScroller(getActivity());
        // Created per view, then started and stopped with the fragment in onStart and onStop.
        eventUpdateMatchesBinder = new EventUpdateMatchesBinder(getActivity(), this);
    }


    @Override
    public boolean isLoadingNeeded() {
        // Loading is needed until there is a match and a starting tab, given by TAB_ARG or by a
        // completed choice. Example: a Match passed without a tab needs loading so loadBlog can
        // pick the tab. isLoaded is the exact negation.
        return match == null || (!tabSelected && !getArguments().containsKey(TAB_ARG));
    }

    @Override
    public boolean isLoaded() {
        return match != null && (tabSelected || getArguments().containsKey(TAB_ARG));
    }

    @Override
    protected void loadFragment() {
        // With a match already known, only the tab choice remains. With only an id, the match is
        // fetched first, and the blog request is skipped when TAB_ARG already fixes the tab, which
        // fillMatch applies.
        if (match != null) {
            loadBlog();
        } else {
            executeRequest(new MatchRequest(getArguments().getInt(MATCH_ID_ARG)),
                    new SuccessRequestListener<Match>() {
                        @Override
                        public void onRequestSuccess(Match match) {
                            MatchDetailsFragment.this.match = match;
                            if (!getArguments().containsKey(TAB_ARG)) {
                                loadBlog();
                            }
                        }
                    });
        }
    }

    private void loadBlog() {
        executeRequest(new MatchBlogRequest(match.getMatchId()),
                new SuccessRequestListener<MatchBlogRequest.Response>() {
                    @Override
                    public void onRequestSuccess(MatchBlogRequest.Response response) {
                        LiveBlog blog = response.getBlog();
                        // A match fetched by id reaches the pager here first: without pages the
                        // tab could not be chosen.
                        pagerAdapter.setMatch(match);
                        // The blog tab opens only when the blog exists and is active and the match
                        // state is NOT_STARTED or LIVE; any other case opens LATEST.
                        if (blog != null && blog.isActive() && (match.getStatus().getState() == MatchState.NOT_STARTED
                                || match.getStatus().getState() == MatchState.LIVE)) {
                            viewPager.setCurrentItem(MatchDetailsTab.BLOG.ordinal(), false);
                        } else {
                            viewPager.setCurrentItem(MatchDetailsTab.LATEST.ordinal(), false);
                        }
                        // Marks the choice so fillMatch does not override it with TAB_ARG and
                        // isLoaded turns true.
                        tabSelected = true;
                    }
                }
        );
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        fillMatch();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_match_details, menu);

        MenuItem listenLiveMenuItem = menu.findItem(R.id.action_listen_live);
        // Until a player event sets an icon, the inactive one is shown.
        if (listenLiveBtnRes == null) {
            listenLiveBtnRes = R.drawable.ic_listen_live_inactive;
        }
        listenLiveMenuItem.setIcon(listenLiveBtnRes);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        Intent audioActionIntent;
        switch (item.getItemId()) {
            case R.id.action_listen_live:
                // Boolean.TRUE.equals treats a null state, before any player event, as not
                // playing, so the tap starts playback.
                if (Boolean.TRUE.equals(liveStreamIsPlaying)) {
                    audioActionIntent = AudioStreamService.createActionIntent(getActivity(), "STOP_ACTION");
                    getActivity().startService(audioActionIntent);
                } else {
                    audioActionIntent = AudioStreamService.createPlaybackActionIntent(getActivity(), match);
                    getActivity().startService(audioActionIntent);
                    AnalyticsEvent.MatchListenLive.check(match.getDescription());
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    public void onStart() {
        super.onStart();
        eventUpdateMatchesBinder.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        eventUpdateMatchesBinder.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Optional values are stored only when set, so onCreate can restore missing ones as null
        // through containsKey.
        if (liveStreamIsPlaying != null) {
            outState.putBoolean(LIVE_STREAM_IS_PLAYING_EXTRA, liveStreamIsPlaying);
        }

        if (listenLiveBtnRes != null) {
            outState.putInt(LISTEN_LIVE_ACTION_BUTTON_RES_EXTRA, listenLiveBtnRes);
        }

        // Saved under MATCH_ARG, the key onCreate restores from; the match may still be null if it
        // was never loaded.
        outState.putSerializable(MATCH_ARG, match);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeActivity activity = (HomeActivity) getActivity();
        activity.removeViewOverToolbar(toolbarOver);
        activity.showLogo();

        // View references are dropped so the destroyed hierarchy is not held; onViewCreated
        // rebuilds them.
        toolbarOver = null;
        viewPager = null;
        matchInfoExpanded = null;
        matchInfoCollapsed = null;
        interceptionLayout = null;
        scroller = null;
        eventUpdateMatchesBinder = null;
        pagerAdapter = null;
        tabPageIndicator = null;
    }

    // One animation frame: reads the OverScroller position, clamps it to the header range, applies
    // it and posts itself again. It stops once computeScrollOffset reports the scroll finished.
    // Example with range 188: a position of -200 is applied as -188.
    private void updateLayout() {
        boolean needsUpdate = false;
        float newTranslationY = currentTranslationY;
        if (scroller.computeScrollOffset()) {
            newTranslationY = (float) scroller.getCurrY();
            int scrollableAreaSize = flexibleSpaceHeight - getActionBarSize();
            if (-scrollableAreaSize <= newTranslationY && newTranslationY <= 0) {
                needsUpdate = true;
            } else if (newTranslationY < -scrollableAreaSize) {
                newTranslationY = -scrollableAreaSize;
                needsUpdate = true;
            } else if (0 < newTranslationY) {
                newTranslationY = 0;
                needsUpdate = true;
            }
        }
        if (needsUpdate) {
            updateFlexibleSpace(newTranslationY);
            getPostHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
        }
    }

    // Looks up the view with id scroll_view inside the current page. It returns null while the
    // page or its view does not exist, and shouldInterceptTouchEvent then leaves the gesture
    // alone.
    private Scrollable getCurrentScrollable() {
        Scrollable scrollable = null;
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                scrollable = (Scrollable) view.findViewById(R.id.scroll_view);
            }
        }
        return scrollable;
    }

    private void updateFlexibleSpace(float translationY) {
        currentTranslationY = translationY;
        // The height shrinks by the offset; with offset -100 the header is 100 pixels shorter than
        // match_info_view_height.
        ViewGroup.LayoutParams lp = toolbarOver.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.match_info_view_height) + (int) translationY;
        toolbarOver.setLayoutParams(lp);

        // The collapsed fraction is -translationY divided by the range. The expanded view fades
        // out by half collapse, and the collapsed view fades in from 0.45 and is fully shown at
        // 0.95. Example: fraction 0.25 gives expanded alpha 0.5 and collapsed alpha 0; fraction
        // 0.7 gives collapsed alpha 0.5.
        float flexibleRange = flexibleSpaceHeight - getActionBarSize();
        ViewHelper.setAlpha(matchInfoExpanded, 1 - ScrollUtils.getFloat((float) (-translationY) / flexibleRange, 0f, 1f) * 2);
        if ((float) (-translationY) / flexibleRange > 0.45f) {
            ViewHelper.setAlpha(matchInfoCollapsed, ScrollUtils.getFloat(((-translationY) - (0.45f) * flexibleRange) / flexibleRange * 2, 0f, 1f));
        } else {
            ViewHelper.setAlpha(matchInfoCollapsed, 0f);
        }
    }

    // Page fragment at the pager's current position, as held by the adapter.
    private Fragment getCurrentFragment() {
        return pagerAdapter.getItemAt(viewPager.getCurrentItem());
    }

    // Reads the theme's actionBarSize attribute in pixels, -1 if it has none, and recycles the
    // TypedArray.
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = getActivity().obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    @Override
    public void onMatchUpdated(Match match) {
        // Pushes the fresh match to both headers and the pages, rechecks the listen-live menu, and
        // passes the update on through MatchUpdateReceiver.
        matchInfoExpanded.setMatch(match);
        matchInfoCollapsed.setMatch(match);
        this.match = match;
        pagerAdapter.setMatch(match);
        updateMenu();
        MatchUpdateReceiver.sendUpdate(getActivity(), match);
    }

    @Override
    public void onEvent(Context context, String action, Intent intent) {
        switch (action) {
            case "PLAYER_ACTION_STARTED":
                // invalidateOptionsMenu rebuilds the menu so onCreateOptionsMenu shows the new
                // icon; the flag also decides whether the next tap stops or starts playback.
                liveStreamIsPlaying = true;
                listenLiveBtnRes = R.drawable.ic_action_stop_listen_live;
                getBaseActivity().invalidateOptionsMenu();
                break;
            case "PLAYER_ACTION_STOPPED":
                liveStreamIsPlaying = false;
                listenLiveBtnRes = R.drawable.ic_action_listen_live;
                getBaseActivity().invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public Set<Integer> getMatchIds() {
        // Empty until the match is known.
        Set<Integer> matchIds = new HashSet<>();
        if (match != null) {
            matchIds.add(match.getMatchId());
        }
        return matchIds;
    }

    // Order matters: the adapter gets the match before notifyDataSetChanged so the indicator sees
    // the pages, and before setCurrentItem so the requested page exists.
    private void fillMatch() {
        updateMenu();
        matchInfoCollapsed.setMatch(match);
        pagerAdapter.setMatch(match);
        tabPageIndicator.notifyDataSetChanged();
        matchInfoExpanded.setMatch(match);
        matchInfoExpanded.setVisibility(View.VISIBLE);

        MatchDetailsTab tab = (MatchDetailsTab) getArguments().getSerializable(TAB_ARG);
        // TAB_ARG is applied only if no tab was chosen yet, so restored or blog-chosen pages are
        // kept.
        if (tab != null && !tabSelected) {
            viewPager.setCurrentItem(tab.ordinal(), false);
            tabSelected = true;
        }

        // The binder is null before onViewCreated and after onDestroyView.
        if (eventUpdateMatchesBinder != null) {
            eventUpdateMatchesBinder.update();
        }

        // Starts playback when the fragment was opened with the audio flag.
        if (audioAtStart) {
            Intent audioActionIntent = AudioStreamService.createPlaybackActionIntent(getActivity(), match);
            getActivity().startService(audioActionIntent);
        }
    }

    private void updateMenu() {
        if (match != null) {
            // The whole options menu is turned on or off by the listen-live decision.
            boolean showListenLive = MatchHelper.shouldDisplayLiveListenBlock(match);
            setHasOptionsMenu(showListenLive);
            getBaseActivity().invalidateOptionsMenu();
            if (!showListenLive && match.getStatus().getState() == MatchState.NOT_STARTED) {
                //check again in a second whether the listen live action should be shown
                getPostHandler().postDelayed(listenLiveRunnable, 1000L);
            }
        }
    }

    private class TouchInterceptionListener implements TouchInterceptionFrameLayout.TouchInterceptionListener {

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
            // A mostly horizontal drag past the slop is left to the ViewPager unless the header is
            // already being dragged.
            if (!scrolled && slop < Math.abs(diffX) && Math.abs(diffY) < Math.abs(diffX)) {
                return false;
            }

            Scrollable scrollable = getCurrentScrollable();
            if (scrollable == null) {
                scrolled = false;
                return false;
            }

            int scrollableAreaSize = flexibleSpaceHeight - getActionBarSize();
            int translationY = (int) currentTranslationY;
            // A positive diffY moves the offset toward 0 in onMoveMotionEvent, which expands the
            // header.
            boolean scrollingUp = 0 < diffY;
            boolean scrollingDown = diffY < 0;
            Fragment currentFragment = getCurrentFragment();
            // Every page fragment must implement TopReachedObservable, or this cast throws.
            boolean firstViewTopReached = ((TopReachedObservable) currentFragment).isTopReached();

            if (scrollingUp && firstViewTopReached) {
                //we are on top and list wants to scroll up, we intercept touch event
                if (translationY < 0) {
                    scrolled = true;
                    return true;
                }
            } else if (scrollingDown && -scrollableAreaSize < translationY) {
                //we are collapsed and list wants to scroll down, we intercept touch event
                scrolled = true;
                return true;
            }

            //all other cases we let the list deal with stuff
            scrolled = false;
            return false;
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            // Starts a gesture: stops any running fling, resets the velocity tracker and remembers
            // the offset the drag starts from.
            activePointerId = ev.getPointerId(0);
            scroller.forceFinished(true);
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            baseTranslationY = currentTranslationY;
            velocityTracker.addMovement(ev);
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
            int scrollableAreaSize = flexibleSpaceHeight - getActionBarSize();
            // The new offset is clamped to the header range. Example: with range 188, an offset of
            // -180 and diffY -20 give -188.
            float translationY = ScrollUtils.getFloat(currentTranslationY + diffY, -scrollableAreaSize, 0);

            // The copy is shifted by how far the header moved since the down event, so the tracked
            // velocity reflects the header's motion.
            MotionEvent offsetMotionEvent = MotionEvent.obtainNoHistory(ev);
            offsetMotionEvent.offsetLocation(0, translationY - baseTranslationY);
            velocityTracker.addMovement(offsetMotionEvent);

            updateFlexibleSpace(translationY);
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            // Ends the gesture and turns the release velocity, in pixels per second, into a scroll
            // toward one end of the range.
            scrolled = false;
            if (velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity(activePointerId);
                activePointerId = -1;
                scroller.forceFinished(true);
                int baseY = (int) currentTranslationY;
                int minY = -(flexibleSpaceHeight - getActionBarSize());
                int maxY = 0;
                // toTop is the distance left to collapse; toBottom is the distance left to expand.
                int toTop = baseY - minY;
                int toBottom = maxY - baseY;
                int duration = 10000;
                int delta = 0;
                // Example: with range 188 and offset -100, velocity 500 expands by 100 in
                // 100*1000/500 = 200 ms, and velocity -500 collapses by 88 in 176 ms.
                if (velocityY > 0) {
                    duration = toBottom * 1000 / velocityY;
                    delta = toBottom;
                } else if (velocityY < 0) {
                    duration = toTop * 1000 / -velocityY;
                    delta = -toTop;
                }

                //limit animation time to 1000ms, so that it doesn't animate too slow
                if (duration > 1000) {
                    // Slow or zero flings snap to the nearer end instead, taking 1000 ms for the
                    // full range. Example: offset -100 with no velocity gives duration 10000;
                    // toTop 88 is below toBottom 100, so the header collapses by 88 in 88*1000/188
                    // = 468 ms. Equal distances also collapse.
                    if (toTop > toBottom) {
                        delta = toBottom;
                        duration = delta * 1000 / -minY;
                    } else {
                        delta = -toTop;
                        duration = delta * 1000 / minY;
                    }
                }

                // updateLayout then steps the animation one posted frame at a time.
                scroller.startScroll(0, baseY, 0, delta, duration);
                getPostHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout();
                    }
                });
            }
        }
    }

}
