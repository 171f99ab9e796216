/*
 * Text view that shows the pager position as "current of total", updated when a page is selected
 * and when the gallery adapter's data changes.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.BasePhotoGalleryAdapter;

import org.zuzuk.providers.base.DataSetChangedListener;
import org.zuzuk.ui.views.typefaces.TypefacedTextView;

public class GalleryItemNumberIndicator extends TypefacedTextView implements DataSetChangedListener {
    private ViewPager pager;
    private int totalCount;

    public GalleryItemNumberIndicator(Context context) {
        super(context);
    }

    public GalleryItemNumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryItemNumberIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before any data change arrives, because onDataSetChanged reads pager. The adapter
     * must be a BasePhotoGalleryAdapter or the cast throws, and setOnPageChangeListener replaces
     * any listener the pager already had.
     */
    public void setPager(ViewPager pager) {
        this.pager = pager;
        totalCount = pager.getAdapter().getCount();
        // Pager positions start at zero, so the +1 shows index 2 as 3.
        update(pager.getCurrentItem() + 1);
        ((BasePhotoGalleryAdapter) pager.getAdapter()).addOnDataSetChangedListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                update(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDataSetChanged() {
        // Recounts because the total may have changed: growing from 10 to 12 items while on index
        // 4 shows 5 of 12.
        totalCount = pager.getAdapter().getCount();
        update(pager.getCurrentItem() + 1);
    }

    private void update(int currentItem) {
        setText(getContext().getString(R.string.results_pager_text_string, currentItem, totalCount));
    }
}
