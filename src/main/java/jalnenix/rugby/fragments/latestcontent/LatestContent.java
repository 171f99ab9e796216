/*
 * Defines the four latest-content tabs, each tying a tab position from 0 to 3 to the fragment
 * class shown there and a string resource for its title. Callers read these through
 * FragmentTabInfo, and getTitle resolves the resource with the given context on each call.
 */
package jalnenix.rugby.fragments.latestcontent;

import android.content.Context;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.FragmentTabInfo;

public enum LatestContent implements FragmentTabInfo {
    ALL(0, LatestContentAllFragment.class, R.string.latest_all),
    NEWS(1, LatestContentNewsFragment.class, R.string.news),
    VIDEOS(2, LatestContentVideosFragment.class, R.string.videos),
    PHOTOS(3, LatestContentPhotosFragment.class, R.string.photos);

    private final int tab;
    private final Class fragment;
    private final int titleId;

    LatestContent(int tab, Class fragment, int titleId) {
        this.tab = tab;
        this.fragment = fragment;
        this.titleId = titleId;
    }

	@Override
    public int getTabNumber() {
        return tab;
    }

	@Override
    public Class getFragmentClass() {
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(titleId);
    }
}
