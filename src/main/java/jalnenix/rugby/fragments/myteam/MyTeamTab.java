/*
 * Enumerates the five pages of the team screen, each pairing a tab number, the fragment class the
 * pager creates and a string resource for the tab title. MyTeamMainFragment builds its pager from
 * values() and maps positions back by ordinal, so each tab number must equal its declaration
 * order.
 */
package jalnenix.rugby.fragments.myteam;

import android.content.Context;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.FragmentTabInfo;

public enum MyTeamTab implements FragmentTabInfo {

    ALL(0, MyTeamAllFragment.class, R.string.all),
    LATEST(1, MyTeamLatestFragment.class, R.string.latest),
    PHOTOS(2, MyTeamPhotosFragment.class, R.string.photos),
    SOCIAL(3, MyTeamSocialStacklaFragment.class, R.string.social),
    SQUAD(4, MyTeamSquadFragment.class, R.string.squad);

    /**
     * Page index passed to ViewPager.setCurrentItem; it matches the ordinal, 0 for ALL through 4
     * for SQUAD.
     */
    private final int tab;
    private final Class fragmentClass;
    private final int titleId;

    MyTeamTab(int tab, Class fragmentClass, int titleId) {

        this.tab = tab;
        this.fragmentClass = fragmentClass;
        this.titleId = titleId;
    }

    @Override
    public Class getFragmentClass() {
        return fragmentClass;
    }

    @Override
    public String getTitle(Context context) {
        // The title is resolved from the given context on each call rather than stored as text.
        return context.getString(titleId);
    }

    @Override
    public int getTabNumber() {
        return tab;
    }

}
