package jalnenix.rugby.views;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.PoolsDataAdapter;

/**
 * Sticky pool headers over the standings, with a standings margin of space after the last row of
 * each pool.
 */
public class PoolsItemDecoration extends StickyRecyclerHeadersDecoration {
    private final PoolsDataAdapter adapter;
    private final int poolMargin;

    public PoolsItemDecoration(PoolsDataAdapter adapter, Resources resources) {
        super(adapter);
        this.adapter = adapter;
        poolMargin = resources.getDimensionPixelSize(R.dimen.global_standings_item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position + 1 < adapter.getItemCount()
                && adapter.getHeaderId(position + 1) != adapter.getHeaderId(position)) {
            outRect.bottom += poolMargin;
        }
    }
}
