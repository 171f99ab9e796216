/*
 * Describes one tab: its sort number, title and fragment class.
 */
package jalnenix.rugby.adapters;

import android.content.Context;

public interface FragmentTabInfo {
    int getTabNumber();

    String getTitle(Context context);

    Class getFragmentClass();
}
