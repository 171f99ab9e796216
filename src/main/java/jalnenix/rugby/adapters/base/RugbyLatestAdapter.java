/*
 * Wraps a paging provider's items between a top padding row and a bottom padding row, so the count
 * is the provider's count plus 2. When the provider is missing or empty, a placeholder row takes
 * the place of items and the count is 3. Position p maps to provider item p - 1. Rows with no item
 * available get a loading row, and the subclass types and inflates all remaining positions.
 * Heights passed to setHeights size the padding rows, and while there is at most one item the
 * bottom padding fills the screen below the top padding.
 */
package jalnenix.rugby.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;

import org.zuzuk.providers.RequestPagingProvider;
import org.zuzuk.providers.base.OnPageLoadedListener;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

abstract public class RugbyLatestAdapter<TItem extends Serializable, TResponse> extends RecyclerProviderAdapter<TItem, RequestPagingProvider<TItem, TResponse>, RecyclerView.ViewHolder> {
    protected int topPaddingHeight;
    protected int screenHeight;
    protected int bottomPaddingHeight;

    /**
     * Stores the heights, recomputes the bottom padding from them, and asks the provider, if there
     * is one, to report its data as changed.
     */
    public void setHeights(int topPaddingHeight, int screenHeight) {
        this.topPaddingHeight = topPaddingHeight;
        this.screenHeight = screenHeight;
        updateBottomPaddingHeight();
        if (getProvider() != null) {
            getProvider().onDataSetChanged();
        }
    }

    protected boolean isProviderEmpty() {
        return getProvider() == null || getProvider().getTotalCount() == 0;
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
        updateBottomPaddingHeight();
    }

    protected void updateBottomPaddingHeight() {
        // With screen height 1000 and top padding 200, an empty or single-item list gets a bottom
        // padding of 800; with two or more items it is 0.
        if (isProviderEmpty() || getProvider().getTotalCount() <= 1) {
            bottomPaddingHeight = screenHeight - topPaddingHeight;
        } else {
            bottomPaddingHeight = 0;
        }
    }

    @Override
    public void setProvider(RequestPagingProvider<TItem, TResponse> provider) {
        super.setProvider(provider);
        if (getProvider() != null) {
            getProvider().setOnPageLoadedListener(null);
        }
        if (provider != null) {
            provider.setOnPageLoadedListener(new OnPageLoadedListener<TItem>() {
                @Override
                public void onPageLoaded(int page, List<TItem> items) {
                    // Only pages after the first count as the user loading more, so page 0 sends
                    // no analytics event.
                    if (page != 0) {
                        AnalyticsEvent.LatestLoadMoreSelect.check();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order. The top padding comes first, then the placeholder at position
        // 1 when the provider is empty, sitting between the two paddings of the 3-row empty list.
        // Next is the bottom padding at the last position, and then a loading row wherever no item
        // is available.
        if (position == 0) {
            return 666; // top padding
        } else if (position == 1 && isProviderEmpty()) {
            return 404; // empty placeholder
        } else if (position == getItemCount() - 1) {
            return 999; // bottom padding
        } else if (!isProviderEmpty() && position < getItemCount() - 1 && getItem(position) == null) {
            return 0; // progress
        }

        return getViewTypeForPosition(position);
    }

    public abstract int getViewTypeForPosition(int position);

    @Override
    public void dispose() {
        super.dispose();
        if(getProvider()!=null) {
            getProvider().setOnPageLoadedListener(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 404:
                TextView text = (TextView) holder.itemView.findViewById(R.id.text);
                text.setText(R.string.no_runs_today);
                break;
            case 666:
                // Padding rows are bare Views, so their height comes entirely from these layout
                // params.
                ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topPaddingHeight);
                holder.itemView.setLayoutParams(lp1);
                break;
            case 999:
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomPaddingHeight);
                holder.itemView.setLayoutParams(lp2);
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_loading, parent, false);
                break;
            case 404:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_not_found, parent, false);
                break;
            case 666:
                view = new View(parent.getContext());
                break;
            case 999:
                view = new View(parent.getContext());
                break;
            default:
                view = getViewForType(parent, viewType);
                break;
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used for every
        // row type.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public abstract View getViewForType(ViewGroup parent, int viewType);

    @Override
    public TItem getItem(int position) {
        // Padding rows and every row of an empty provider have no item; position 1 maps to
        // provider item 0.
        if(position == 0 || position == getItemCount()-1 || isProviderEmpty()) {
            return null;
        }
        return super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        if(isProviderEmpty()) {
            // Top padding, placeholder and bottom padding.
            return 3;
        }
        return super.getItemCount() + 2;
    }
    
}
