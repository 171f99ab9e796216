/*
 * Supplies the navigation drawer rows. Each FragmentInfoPair pairs a title with the fragment class
 * it opens, and each row is drawn as a NavDrawerItem. updateMenuItems builds the list and adds the
 * trophy tour entry only when the stored language is English and the trophy tour config is
 * enabled. The row to highlight is picked by comparing fragment class simple names with the string
 * passed to updateHighlight, and the inbox row shows the count passed to setMessagesCount; both
 * setters trigger a full rebind.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jalnenix.rugby.R;
import jalnenix.rugby.fragments.common.DreamXVFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.fixtures.FixturesFragment;
import jalnenix.rugby.fragments.funandgames.FunAndGamesFragment;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.fragments.pools.PoolsDataFragment;
import jalnenix.rugby.fragments.settings.InboxFragment;
import jalnenix.rugby.fragments.settings.SettingsFragment;
import jalnenix.rugby.fragments.social.SocialFragment;
import jalnenix.rugby.fragments.trivia.TriviaFragment;
import jalnenix.rugby.fragments.trophytour.TrophyTourEventListMainFragment;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TrophyTourConfigInfo;
import jalnenix.rugby.views.FragmentInfoPair;
import jalnenix.rugby.views.NavDrawerItem;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class SidebarItemsAdapter extends ProviderAdapter<FragmentInfoPair, ListProvider<FragmentInfoPair>> {
    private final ListProvider<FragmentInfoPair> menuItemsProvider = new ListProvider<>();
    /**
     * Simple class name of the fragment to highlight, compared ignoring case; null matches no row.
     */
    private String highlightedItem;
    /**
     * Zero until setMessagesCount is called.
     */
    private int messagesCount;

    public SidebarItemsAdapter(Context context) {
        setProvider(menuItemsProvider);
        updateMenuItems(context);
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return new NavDrawerItem(inflater.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void bindView(View view, FragmentInfoPair item, int position) {
        NavDrawerItem navDrawerItem = (NavDrawerItem) view;
        navDrawerItem.setText(get(position).title);
        // Only WebViewFragment rows show the extra image; in this list that is the help row.
        navDrawerItem.setImageVisible(item.fragmentClass == WebViewFragment.class);
        if (item.fragmentClass == InboxFragment.class) {
            navDrawerItem.setMessagesCount(messagesCount);
        } else navDrawerItem.hideMessagesCount();
        // For example, updateHighlight("settingsfragment") highlights the SettingsFragment row,
        // because getSimpleName gives "SettingsFragment" and case is ignored.
        navDrawerItem.setHighlighted(get(position).fragmentClass.getSimpleName().equalsIgnoreCase
                (highlightedItem));
        // The highlighted row is made clickable and every other row non-clickable, reset on each
        // bind.
        view.setClickable(get(position).fragmentClass.getSimpleName().equalsIgnoreCase
                (highlightedItem));
        // Hides the divider only on the last row.
        navDrawerItem.hideDivider(position == getCount()-1);
    }

    public void updateHighlight(String highlight) {
        highlightedItem = highlight;
        notifyDataSetChanged();
    }

    public void setMessagesCount(int count) {
        messagesCount = count;
        notifyDataSetChanged();
    }

    public void updateMenuItems(Context context) {
        ArrayList<FragmentInfoPair> mainFragmentsInfo = new ArrayList<>();
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_news),
                LatestContentFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_trivia),
                TriviaFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_social),
                SocialFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_my_team),
                MyTeamMainFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_fixtures),
                FixturesFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_pools),
                PoolsDataFragment.class));

        // The trophy tour row sits between pools and DreamXV only for English with the feature
        // enabled, so the positions of the later rows shift by one depending on these settings.
        Language language = Settings.Language.get(context);
        boolean trophyTourEnabled = TrophyTourConfigInfo.isEnabled(context);
        if (language.equals(Language.ENGLISH) && trophyTourEnabled) {
            mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_trophy_tour),
                    TrophyTourEventListMainFragment.class));
        }

        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_dreamx_v),
                DreamXVFragment.class));

        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_fun_and_games),
                FunAndGamesFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_settings),
                SettingsFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_inbox),
                InboxFragment.class));
        mainFragmentsInfo.add(new FragmentInfoPair(context.getString(R.string.menu_item_help),
                WebViewFragment.class));
        menuItemsProvider.setItems(mainFragmentsInfo);
    }
}
