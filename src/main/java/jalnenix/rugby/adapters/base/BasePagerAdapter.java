package jalnenix.rugby.adapters.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over views: a page is made by newView and filled by bindView. Pages taken off the
 * pager are kept and filled again for later pages while the cache is enabled.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    private final List<View> cachedViews = new ArrayList<>();
    private boolean cacheEnabled = true;

    protected abstract View newView(ViewGroup container, int position);

    protected abstract void bindView(View view, int position);

    /**
     * Disabling drops the kept pages, so the pages made next are new ones.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        if (!cacheEnabled) {
            cachedViews.clear();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = cacheEnabled && !cachedViews.isEmpty()
                ? cachedViews.remove(cachedViews.size() - 1)
                : newView(container, position);
        // Attached first: a page that loads its content (PlaylistGalleryItemView) only requests
        // it while attached to a window.
        container.addView(view);
        bindView(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (cacheEnabled) {
            cachedViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
