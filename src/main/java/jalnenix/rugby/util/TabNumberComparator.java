/*
 * Sorts tab descriptors in ascending order of tab number, boxing the left value so
 * Integer.compareTo can be used.
 */
package jalnenix.rugby.util;

import java.util.Comparator;

import jalnenix.rugby.adapters.FragmentTabInfo;

public class TabNumberComparator implements Comparator<FragmentTabInfo> {
    @Override
    public int compare(FragmentTabInfo lhs, FragmentTabInfo rhs) {
        return ((Integer)lhs.getTabNumber()).compareTo(rhs.getTabNumber());
    }
}
