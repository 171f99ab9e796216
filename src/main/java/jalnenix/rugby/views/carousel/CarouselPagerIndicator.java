/*
 * Draws one selectable dot per real carousel item and keeps the dots in step with a ViewPager
 * whose adapter is a HeroItemsAdapter. setPager must run before setProvider, because setProvider
 * calls onDataSetChanged at once and that reads both the pager and its adapter. On each data
 * change the dots are rebuilt from the adapter's real count, the pager is moved to the adapter's
 * selected position, and a page listener is attached. That listener highlights the dot for each
 * newly selected page and passes scroll state changes to the optional OnPageChangeListener.
 */
package jalnenix.rugby.views.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.HeroItemsAdapter;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.providers.base.DataSetChangedListener;

public class CarouselPagerIndicator extends LinearLayout implements DataSetChangedListener {
    private LayoutInflater inflater;
    private LinearLayout mainLayout;
    private ViewPager viewPager;
    private HeroItemsAdapter adapter;
    private OnPageChangeListener listener;
    private ListProvider provider;

    public CarouselPagerIndicator(Context context) {
        this(context, null);
    }

    public CarouselPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, and its inner layout with id parent becomes the
        // dot container; clearing it removes any children the layout file declared, so only
        // generated dots remain.
        mainLayout = (LinearLayout) inflater.inflate(R.layout.carousel_indicator, this, true).findViewById(R.id.parent);
        mainLayout.removeAllViews();
    }

    public void setNumberOfItems(int size) {
        mainLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            View indicator = inflater.inflate(R.layout.carousel_indicator_item, mainLayout, false);
            // The dot's id is its item index, which setSelected compares against and the click
            // handler adds to the pager offset.
            indicator.setId(i);
            if (i == 0)
                indicator.setSelected(true);

            indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps to the adapter's middle position plus this dot's index, so dot 2 with
                    // a middle of 500 goes to page 502.
                    viewPager.setCurrentItem(adapter.getMiddle() + indicator.getId(), true);
                }
            });
            mainLayout.addView(indicator);
        }
    }


    public void setPager(ViewPager pagerView) {
        viewPager = pagerView;
        adapter = (HeroItemsAdapter) pagerView.getAdapter();
    }

    public void setProvider(ListProvider provider) {
        this.provider = provider;
        provider.addOnDataSetChangedListener(this);
        onDataSetChanged();
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void initializeIndicator() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int newState) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(newState);
                }
            }
        });
    }

    public void setSelected(int selectedId) {
        // Returning on an empty adapter also keeps the modulo below from dividing by zero; with 5
        // real items, page 12 maps to dot 2.
        if (adapter.getRealCount() == 0) {
            return;
        }

        // pager positions wrap around the real number of items
        selectedId = selectedId % adapter.getRealCount();

        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View v = mainLayout.getChildAt(i);
            // Every dot is written, so the previously selected one is cleared.
            v.setSelected(v.getId() == selectedId);
        }
    }

    @Override
    public void onDataSetChanged() {
        setNumberOfItems(adapter.getRealCount());
        adapter.notifyDataSetChanged();

        int selected = adapter.getSelectedPosition();
        viewPager.setCurrentItem(selected);
        setSelected(selected);

        initializeIndicator();
    }

    /**
     * Only scroll state changes are passed outside; page selection is handled internally by the
     * dots.
     */
    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);
    }
}
