/*
 * Shows a list of named comparison entries, each row holding the first value, the second value and
 * the entry's name in three text views inflated from one row layout.
 */
package jalnenix.rugby.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.views.ComparableEntry;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class StatsCompareAdapter extends ProviderAdapter<ComparableEntry<String>, ListProvider<ComparableEntry<String>>> {

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_stats_compare, parent, false);
    }

    /**
     * Child views are looked up on every bind rather than cached, and each entry's three strings
     * are passed to setText unchanged.
     */
    @Override
    protected void bindView(View view, ComparableEntry<String> item, int position) {
        TextView firstTextView = (TextView) view.findViewById(R.id.stats_compare_first_textview);
        TextView secondTextView = (TextView) view.findViewById(R.id.stats_compare_second_textview);
        TextView nameTextView = (TextView) view.findViewById(R.id.stats_compare_name_textview);
        firstTextView.setText(item.getFirstValue());
        secondTextView.setText(item.getSecondValue());
        nameTextView.setText(item.getName());
    }
}
