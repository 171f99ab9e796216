/*
 * Pager adapter that creates one child fragment per tab description, ordered by
 * TabNumberComparator. The constructor sorts the given list in place, so the caller's list is
 * reordered too. Positions then index the sorted list for both fragment creation and page titles.
 * Each fragment is created from its class name with no arguments.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.Collections;
import java.util.List;

import jalnenix.rugby.util.TabNumberComparator;

public class FragmentTabAdapter extends CacheFragmentStatePagerAdapter {
    private final List<FragmentTabInfo> fragmentTabInfoList;
    private final Fragment parentFragment;
    private Context context;

    public FragmentTabAdapter(Fragment parentFragment, List<FragmentTabInfo> fragmentTabInfoList) {
        super(parentFragment.getChildFragmentManager());
        this.parentFragment = parentFragment;
        this.fragmentTabInfoList = fragmentTabInfoList;
        // Titles are resolved with the application context, which is taken once here.
        this.context = parentFragment.getActivity().getApplicationContext();
        Collections.sort(this.fragmentTabInfoList, new TabNumberComparator());
    }

    @Override
    protected Fragment createItem(int position) {
        return Fragment.instantiate(parentFragment.getActivity(),
                fragmentTabInfoList.get(position).getFragmentClass().getName(), null);
    }

    @Override
    public int getCount() {
        return fragmentTabInfoList.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are upper-cased with the default locale, not a language setting.
        return fragmentTabInfoList.get(position).getTitle(context).toUpperCase();
    }

}
