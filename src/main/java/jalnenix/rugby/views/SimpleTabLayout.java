/*
 * Shows a row of text tabs inside a horizontal scroll view and keeps the selected tab scrolled to
 * the centre. Tabs are added to an inner LinearLayout and identified by string tags. Clicking a
 * tab selects it and then notifies the listener. Measurement computes a maximum tab width that the
 * inner TabView applies when fixed widths are on. Scrolling is done by a posted runnable, which is
 * cancelled on detach and re-posted on attach.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import jalnenix.rugby.R;

import org.zuzuk.ui.views.typefaces.TypefacedTextView;

public class SimpleTabLayout extends HorizontalScrollView {
    private final LinearLayout tabLayout;
    /**
     * Read in addTab, so it must be set before tabs are added to affect them.
     */
    private boolean fixedTabWidth = false;
    /**
     * The last tag that matched a tab. onMeasure uses it to recentre after a size change.
     */
    private String selectedTabTag = null;
    /**
     * The pending centring runnable, or null once it has run.
     */
    private Runnable tabSelector;
    /**
     * Upper bound for a tab's width in pixels. It is -1 when there is no bound.
     */
    private int maxTabWidth;

    public SimpleTabLayout(Context context) {
        this(context, null);
    }

    public SimpleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        tabLayout = new LinearLayout(context);
        tabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabLayout.setDividerDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.layout_divider_vertical, null));
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFixedTabWidth(boolean fixedTabWidth) {
        this.fixedTabWidth = fixedTabWidth;
    }

    private OnTabSelectedListener onTabSelectedListener;

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = specMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabLayout.getChildCount();
        if (childCount > 1 && (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        // The widths before and after super.onMeasure are compared so that recentring only happens
        // when an exact-width measure actually changed the size.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedTabTag);
        }
    }

    /**
     * Cancels any earlier pending scroll, so only the latest selection is animated. Centring is
     * deferred with post so it runs after layout gives the tab real bounds. For a tab at left 600
     * with width 200 in a 1000-wide view, the scroll target is 600 - (1000 - 200) / 2 = 200.
     */
    private void animateToTab(final int position) {
        final View tabView = tabLayout.getChildAt(position);
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        tabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                tabSelector = null;
            }
        };
        post(tabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabSelector != null) {
            // Re-post the selector we saved
            post(tabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
    }

    /**
     * With fixed widths, each tab gets width 0 and weight 1, so the tabs split the row equally.
     * Otherwise they wrap their content, and the weight shares out any extra space.
     */
    public void addTab(String tag, CharSequence text) {
        final TabView tabView = new TabView(getContext());
        tabView.setTag(tag);
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);

        tabLayout.addView(tabView, new LinearLayout.LayoutParams(fixedTabWidth ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        requestLayout();
    }

    /**
     * Does not reset selectedTabTag, so a tab added later with the same tag is selected again on
     * the next recentring measure.
     */
    public void clearTabs() {
        tabLayout.removeAllViews();
    }

    /**
     * Every tab's selected state is rewritten. A null tag, or one that matches no tab, deselects
     * all tabs and leaves selectedTabTag and the scroll position unchanged.
     */
    public void setCurrentItem(String tag) {
        final int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = tabLayout.getChildAt(i);
            Object childTag = child.getTag();
            final boolean selected = childTag != null && childTag.equals(tag);
            child.setSelected(selected);
            if (selected) {
                animateToTab(i);
                selectedTabTag = tag;
            }
        }
    }

    /**
     * The cast to String holds because addTab is the only place tags are set. Selection happens
     * before the listener runs, so the listener already sees the new state.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            String tag = (String) tabView.getTag();
            setCurrentItem(tag);
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(tag);
            }
        }
    };

    /**
     * Holds one inflated tab label. Its measure pass enforces the outer layout's maxTabWidth.
     */
    private class TabView extends FrameLayout {
        private final TypefacedTextView tabLabel;

        public TabView(Context context) {
            super(context);

            View tabLabelView = LayoutInflater.from(context).inflate(R.layout.simple_tab, null);
            addView(tabLabelView);
            tabLabel = (TypefacedTextView) tabLabelView.findViewById(R.id.tab_label);
        }

        public void setText(CharSequence text) {
            tabLabel.setText(text);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The cap applies only when fixed widths are on and a positive cap was computed. The
            // tab is then measured again at exactly maxTabWidth.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth && fixedTabWidth) {
                // Re-measure if we went beyond our maximum size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(String tag);
    }
}
