/*
 * Pager adapter backed by a fixed array of FragmentInfoPair entries, with one page per element in
 * array order. Each page's fragment is created from the entry's class with no arguments, and its
 * title is the entry's title, used unchanged.
 */
package jalnenix.rugby.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import jalnenix.rugby.views.FragmentInfoPair;

public class FragmentsArrayAdapter extends FragmentPagerAdapter {
    private final FragmentInfoPair[] fragmentInfoPairs;
    private final Fragment parentFragment;

    public FragmentsArrayAdapter(Fragment parentFragment, FragmentInfoPair[] fragmentInfoPairs) {
        super(parentFragment.getChildFragmentManager());
        this.parentFragment = parentFragment;
        this.fragmentInfoPairs = fragmentInfoPairs;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no existing fragment for the position.
        return Fragment.instantiate(parentFragment.getActivity(), fragmentInfoPairs[position].fragmentClass.getName(), null);
    }

    @Override
    public int getCount() {
        return fragmentInfoPairs.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfoPairs[position].title;
    }

}
