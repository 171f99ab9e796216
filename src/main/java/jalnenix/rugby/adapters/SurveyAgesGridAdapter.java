/*
 * Shows the age options from the app config as a single-choice grid. The list is read once, in the
 * constructor, and is not reloaded later. Tapping a cell records it as the selected age, tells the
 * optional listener, and redraws the grid. Every bind then marks only the cell whose text equals
 * the selected age.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.ui.adapters.BaseAdapter;

public class SurveyAgesGridAdapter extends BaseAdapter<String> {

    private final List<String> ages;
    private OnAgeSelectedListener onAgeSelectedListener;
    private String selectedAge;

    public SurveyAgesGridAdapter(Context context) {
        ages = Settings.getConfig(context).getUserInterfaceInfo().getAges();
    }

    /**
     * Only stores the value and does not redraw; cells pick it up on their next bind.
     */
    public void setSelectedAge(String selectedAge) {
        this.selectedAge = selectedAge;
    }

    public void setOnAgeSelectedListener(OnAgeSelectedListener onAgeSelectedListener) {
        this.onAgeSelectedListener = onAgeSelectedListener;
    }

    @Override
    public String get(int position) {
        return ages.get(position);
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_age, parent, false);
    }

    @Override
    protected void bindView(View view, final String age, final int position) {
        TextView ageText = (TextView) view.findViewById(R.id.age_text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection must be stored before notifyDataSetChanged, so that the rebinding
                // of all cells moves the selected state to this cell.
                selectedAge = age;
                if (onAgeSelectedListener != null) {
                    onAgeSelectedListener.onAgeSelected(ages.get(position));
                }
                notifyDataSetChanged();
            }
        });
        ageText.setText(age);
        // A null selection leaves every cell unselected.
        ageText.setSelected(selectedAge != null && age.equals(selectedAge));
    }

    @Override
    public int getCount() {
        return ages.size();
    }

    public interface OnAgeSelectedListener {
        void onAgeSelected(String age);
    }
}
