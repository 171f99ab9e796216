package jalnenix.rugby.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Keeps an item at the bottom of finite page only (When content of items doesn't fill the screen).
 * Warning LayoutManager should be linear
 */

public class BottomPromoLayoutManager extends LinearLayoutManager {
    private final int promoViewId;

    public BottomPromoLayoutManager(Context c, int promoViewId) {
        super(c);
        this.promoViewId = promoViewId;
    }

    /**
     * Moves only the promo child, and only when its bottom ends above the list's height, that is,
     * when the items don't fill the screen. Height 1000 and bottom 700 shift top by 300 and set
     * bottom to 1000, keeping the child's own height.
     */
    @Override
    public void layoutDecorated(View child, int left, int top, int right, int bottom) {
        if (child.getId() == promoViewId && bottom < getHeight()) {
            top += getHeight() - bottom;
            bottom = getHeight();
        }
        super.layoutDecorated(child, left, top, right, bottom);
    }
}
