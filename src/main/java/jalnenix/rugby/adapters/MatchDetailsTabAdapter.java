/*
 * Supplies the pages of a match details pager, one fragment per MatchDetailsTab constant, and
 * keeps the created fragments through the cache pager base class. Until setMatch receives a
 * non-null match the count is 0, so no page is created. Each tab chooses its fragment class from
 * the current match, and page titles are upper-cased in the locale set in the app's language
 * settings.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.fragments.match.MatchDetailsTab;
import jalnenix.rugby.settings.Settings;

public class MatchDetailsTabAdapter extends CacheFragmentStatePagerAdapter {
    /**
     * A mutable copy of all tab constants; sorting an enum list uses declaration order.
     */
    private final List<MatchDetailsTab> fragmentTabInfoList = new ArrayList<>(Arrays.asList(MatchDetailsTab.values()));
    private final Context context;

    private Match match;

    public MatchDetailsTabAdapter(@NonNull Context context, @NonNull FragmentManager fm) {
        super(fm);
        // Only the application context is held, so this adapter keeps no reference to an activity.
        this.context = context.getApplicationContext();
        Collections.sort(fragmentTabInfoList);
    }

    public void setMatch(Match newMatch) {
        this.match = newMatch;
        // notifyDataSetChanged makes the pager read the count again, which goes from 0 to the tab
        // count once a match is present.
        notifyDataSetChanged();
    }

    @Override
    protected Fragment createItem(int position) {
        if (match == null) {
            throw new RuntimeException("You have to provide match to instantiate a fragment");
        }
        // Instantiates the fragment class that the tab picks for this match, passing null
        // arguments.
        return Fragment.instantiate(context, fragmentTabInfoList.get(position).getFragmentClass(match).getName(), null);
    }

    @Override
    public int getCount() {
        return match == null ? 0 : fragmentTabInfoList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale currentLocale = Settings.Language.get(context).getLocale();
        // Upper-casing uses the locale from the language setting rather than the device default,
        // so letters with locale-specific case rules follow the chosen language.
        return fragmentTabInfoList.get(position).getTitle(context).toUpperCase(currentLocale);
    }
}
