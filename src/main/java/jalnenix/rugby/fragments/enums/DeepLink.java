/*
 * Turns a link's path into in-app navigation: the first path segment names a DeepLink constant and
 * an optional second segment carries an id or address. prepareAndLaunch parses the link,
 * normalises the first segment with prepareLink and hands all segments to launchDeepLink. That
 * method either opens the constant's fragment with its preset arguments or, when an id is present,
 * builds a specific screen for it. Each constant pairs a fragment class with an argument Bundle
 * built once when the enum is initialised. With withBackStack set, latest content is made the
 * first fragment before the target is shown. Unrecognised names and non-numeric ids end in an
 * error toast.
 */
package jalnenix.rugby.fragments.enums;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.activities.PlayerActivity;
import jalnenix.rugby.fragments.common.DreamXVFragment;
import jalnenix.rugby.fragments.common.FullScreenDialogFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.fixtures.FixturesFragment;
import jalnenix.rugby.fragments.funandgames.FunAndGamesFragment;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;
import jalnenix.rugby.fragments.latestcontent.LatestContent;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.match.MatchDetailsFragment;
import jalnenix.rugby.fragments.match.MatchDetailsTab;
import jalnenix.rugby.fragments.match.PhotoGalleryFragment;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.fragments.myteam.MyTeamTab;
import jalnenix.rugby.fragments.player.VideoFragment;
import jalnenix.rugby.fragments.pools.PoolsDataFragment;
import jalnenix.rugby.fragments.settings.InboxFragment;
import jalnenix.rugby.fragments.settings.SettingsFragment;
import jalnenix.rugby.fragments.social.SocialFragment;
import jalnenix.rugby.fragments.trivia.TriviaFragment;
import jalnenix.rugby.fragments.trophytour.TrophyTourEventListMainFragment;
import jalnenix.rugby.fragments.trophytour.TrophyTourSingleEventFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.ui.activities.BaseActivity;

public enum DeepLink {

    HOME(LatestContentFragment.class, null),
    NEWS(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.NEWS)),
    FIXTURES(FixturesFragment.class, null),
    POOLS(PoolsDataFragment.class, null),
    VIDEO(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.VIDEOS)),
    PHOTOGALLERY(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.PHOTOS)),
    LATEST(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.ALL)),
    TRIVIA(TriviaFragment.class, null),
    SOCIAL(SocialFragment.class, null),
    MYTEAM(MyTeamMainFragment.class, null),
    MYTEAMALL(MyTeamMainFragment.class, null),
    MYTEAMLATEST(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(MyTeamTab.LATEST, null)),
    MYTEAMPHOTOS(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(MyTeamTab.PHOTOS, null)),
    MYTEAMSOCIAL(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(MyTeamTab.SOCIAL, null)),
    MYTEAMSQUAD(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(MyTeamTab.SQUAD, null)),
    MATCH(MatchDetailsFragment.class, null),
    MATCHBLOG(MatchDetailsFragment.class, null),
    MATCHLATEST(MatchDetailsFragment.class, null),
    MATCHPHOTOS(MatchDetailsFragment.class, null),
    MATCHSOCIAL(MatchDetailsFragment.class, null),
    MATCHSTATS(MatchDetailsFragment.class, null),
    MATCHTEAMS(MatchDetailsFragment.class, null),
    MATCHAUDIO(MatchDetailsFragment.class, null),
    FUNANDGAMES(FunAndGamesFragment.class, null),
    DREAMXV(DreamXVFragment.class, null),
    TROPHYTOUR(TrophyTourEventListMainFragment.class, null),
    INBOX(InboxFragment.class, null),
    SETTINGS(SettingsFragment.class, null),
    WEBVIEW(WebViewFragment.class,null);

    /**
     * Fragment opened when the link carries no id; the same Bundle object is passed on every such
     * launch.
     */
    private final Class fragment;
    private final Bundle args;

    DeepLink(Class fragment, Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    /**
     * Drops every character that is not a letter, digit or whitespace and upper-cases the rest,
     * e.g. "match-stats" becomes "MATCHSTATS". Whitespace is kept, so a segment with spaces
     * matches no constant.
     */
    public static String prepareLink(String raw) {
        return raw.replaceAll("[^a-zA-Z0-9\\s]", "").toUpperCase();
    }

    public static void prepareAndLaunch(BaseActivity activity, String rawLink, boolean withBackStack) {
        if (rawLink == null) {
            showError(activity);
            return;
        }
        // For a path such as "/matchstats/42" the segments are ["matchstats", "42"]; only the
        // first two are used.
        Uri link = Uri.parse(rawLink);
        List<String> args = link.getPathSegments();
        try {
            // valueOf throws IllegalArgumentException for a name with no matching constant, which
            // is caught below and reported as an error.
            DeepLink deepLink = valueOf(prepareLink(args.get(0)));
            deepLink.launchDeepLink(activity, args, withBackStack);
        } catch (IllegalArgumentException ignored) {
            showError(activity);
        }
    }

    private static void showError(Context context) {
        Toast.makeText(context, context.getString(R.string.oops_error_occurred), Toast.LENGTH_LONG).show();
    }

    /**
     * Expects a path list that holds at least the name segment, as prepareAndLaunch provides.
     */
    public void launchDeepLink(BaseActivity activity, List<String> paths, boolean withBackStack) {
        // A second path segment is treated as the id of specific content; any further segments are
        // ignored.
        if (paths.size() > 1) {
            launchDeepLinkWithInternalContent(activity, paths.get(1), withBackStack);
        } else { //if we don't have any internal content
            if (withBackStack) {
                activity.setFirstFragment(LatestContentFragment.class);
            }
            // Match links need a match id, so without one they show an error instead of opening
            // the match screen.
            switch (this) {
                case MATCH:
                case MATCHBLOG:
                case MATCHLATEST:
                case MATCHPHOTOS:
                case MATCHSOCIAL:
                case MATCHSTATS:
                case MATCHTEAMS:
                case MATCHAUDIO:
                    showError(activity);
                    break;
                default:
                    activity.setFragment(fragment, args);
                    break;
            }
        }
    }

    private void launchDeepLinkWithInternalContent(BaseActivity activity, String internalContentId, boolean withBackStack) {
        // At most one of tab or teamTab is set, depending on the constant's group; both stay null
        // for the other constants.
        MatchDetailsTab tab = null;
        MyTeamTab teamTab = null;

        switch (this) {
            case MATCH:
            case MATCHBLOG:
            case MATCHLATEST:
            case MATCHPHOTOS:
            case MATCHSOCIAL:
            case MATCHSTATS:
            case MATCHTEAMS:
            case MATCHAUDIO:
                // Cases fall through: each assigns its tab only if an earlier case has not, so the
                // tab belongs to the case entered first. MATCHSTATS enters at its own case, sets
                // STATS and passes MATCHTEAMS unchanged, while MATCHAUDIO and MATCHBLOG both get
                // BLOG. MATCH has no case here, so tab stays null.
                switch (this) {
                    case MATCHBLOG:
                    case MATCHAUDIO:
                        tab = MatchDetailsTab.BLOG;
                    case MATCHLATEST:
                        if (tab == null) {
                            tab = MatchDetailsTab.LATEST;
                        }
                    case MATCHPHOTOS:
                        if (tab == null) {
                            tab = MatchDetailsTab.PHOTOS;
                        }
                    case MATCHSOCIAL:
                        if (tab == null) {
                            tab = MatchDetailsTab.SOCIAL;
                        }
                    case MATCHSTATS:
                        if (tab == null) {
                            tab = MatchDetailsTab.STATS;
                        }
                    case MATCHTEAMS:
                        if (tab == null) {
                            tab = MatchDetailsTab.TEAMS;
                        }
                }
                // The base screen is set after the tab is chosen but before the id is parsed, so a
                // bad id still leaves latest content as the first screen.
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                }
                int matchId;
                try {
                    matchId = Integer.parseInt(internalContentId);
                } catch (IllegalStateException | NumberFormatException e) {
                    showError(activity);
                    e.printStackTrace();
                    break;
                }
                // Audio links reuse the BLOG tab and differ only by passing true for the last
                // createArguments flag.
                boolean scrollToAudio = this == DeepLink.MATCHAUDIO;
                activity.pushFragment(MatchDetailsFragment.class, MatchDetailsFragment.createArguments(matchId, tab, scrollToAudio));
                break;
            case INBOX:
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                }
                // The id is passed through as a string to the inbox screen without being parsed.
                activity.setFragment(InboxFragment.class, InboxFragment.createArguments(internalContentId));
                break;
            // Same fall-through pattern as the match tabs: MYTEAM and MYTEAMALL get ALL, and each
            // later case keeps a tab already chosen. For example, MYTEAMPHOTOS enters at its own
            // case, sets PHOTOS and keeps it through MYTEAMSOCIAL and MYTEAMSQUAD.
            case MYTEAM:
            case MYTEAMALL:
                teamTab = MyTeamTab.ALL;
            case MYTEAMLATEST:
                if (teamTab == null) {
                    teamTab = MyTeamTab.LATEST;
                }
            case MYTEAMPHOTOS:
                if (teamTab == null) {
                    teamTab = MyTeamTab.PHOTOS;
                }
            case MYTEAMSOCIAL:
                if (teamTab == null) {
                    teamTab = MyTeamTab.SOCIAL;
                }
            case MYTEAMSQUAD:
                if (teamTab == null) {
                    teamTab = MyTeamTab.SQUAD;
                }
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                }
                TeamConfigInfo team;
                try {
                    // The numeric id selects the team from the loaded configuration; a non-numeric
                    // id shows an error and nothing is opened.
                    team = Settings.getConfig(activity).getTeamInfoById(Integer.parseInt(internalContentId));
                } catch (IllegalStateException | NumberFormatException e) {
                    showError(activity);
                    e.printStackTrace();
                    break;
                }
                activity.setFragment(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(teamTab, team));
                break;
            case NEWS:
                // With a back stack the news list is placed under the article, so going back
                // returns to it; without one the article is simply pushed onto the current screen.
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                    activity.setFragment(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.NEWS));
                }
                int articleId;
                try {
                    articleId = Integer.parseInt(internalContentId);
                } catch (NumberFormatException e) {
                    showError(activity);
                    e.printStackTrace();
                    break;
                }
                activity.pushFragment(ArticleFragment.class, ArticleFragment.createArgs(articleId));
                break;
            case VIDEO:
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                    activity.setFragment(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.VIDEOS));
                }
                // Videos open in a separate PlayerActivity rather than as a fragment, with the
                // parsed id passed in as intent extras.
                Intent playerIntent = new Intent(activity, PlayerActivity.class);
                try {
                    playerIntent.putExtras(VideoFragment.createArguments(Integer.parseInt(internalContentId)));
                } catch (NumberFormatException e) {
                    showError(activity);
                    e.printStackTrace();
                    // Return and break end this switch the same way, since nothing follows it.
                    return;
                }
                activity.startActivity(playerIntent);
                break;
            case PHOTOGALLERY:
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                    activity.setFragment(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.PHOTOS));
                }
                try {
                    // The gallery is shown as a full-screen dialog wrapping PhotoGalleryFragment,
                    // tagged in the support fragment manager with that class's simple name.
                    DialogFragment galleryDialog = FullScreenDialogFragment.newInstance(PhotoGalleryFragment.class, PhotoGalleryFragment.createArguments(Integer.parseInt(internalContentId)));
                    galleryDialog.show(activity.getSupportFragmentManager(), PhotoGalleryFragment.class.getSimpleName());
                } catch (NumberFormatException e) {
                    showError(activity);
                    e.printStackTrace();
                }
                break;
            case TROPHYTOUR:
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                    activity.setFragment(TrophyTourEventListMainFragment.class, LatestContentFragment.createArguments(LatestContent.NEWS));
                }
                int eventId;
                try {
                    eventId = Integer.parseInt(internalContentId);
                } catch (NumberFormatException e) {
                    showError(activity);
                    e.printStackTrace();
                    break;
                }
                activity.pushFragment(TrophyTourSingleEventFragment.class, TrophyTourSingleEventFragment.createArguments(eventId));
                break;
            case WEBVIEW:
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                }
                String url = internalContentId;

                // A plain http or https address is used as is. Anything else is passed through
                // Helpers.decodeBase64Url, and an error is shown if the result is still not http
                // or https.
                if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                    url = Helpers.decodeBase64Url(url);
                    if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                        showError(activity);
                        break;
                    }
                }

                activity.pushFragment(WebViewFragment.class, WebViewFragment.createArgs("", url));
                break;
            // Reached by HOME and by each constant with no case above, such as FIXTURES, TRIVIA or
            // DREAMXV. The id is ignored, and without a back stack nothing is opened at all.
            case HOME:
            default:
                if (withBackStack) {
                    activity.setFirstFragment(LatestContentFragment.class);
                }
        }
    }

}
