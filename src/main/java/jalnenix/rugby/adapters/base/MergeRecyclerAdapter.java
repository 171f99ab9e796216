/*
 * Concatenates several RecyclerView adapters, plus plain views, into one list. Each child is
 * wrapped in a LocalAdapter that observes it and re-sends its change notifications, with positions
 * shifted by the sizes of the children before it. A merged position is mapped to a child and a
 * local position by walking the children in order. Each child's view types are remapped to merged
 * ids through a per-child map that getItemViewType fills lazily. onCreateViewHolder depends on
 * that map, so a type must pass through getItemViewType before its holder can be created.
 */
package jalnenix.rugby.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

public class MergeRecyclerAdapter<T extends RecyclerView.Adapter> extends BaseRecyclerAdapter<Object, RecyclerView.ViewHolder> {

    /**
     * Holds one LocalAdapter wrapper per added child, in display order.
     */
    protected ArrayList mAdapters = new ArrayList<>();

    public void addAdapter(T adapter) {
        addAdapter(mAdapters.size(), adapter);
    }

    /**
     * Inserting shifts the positions of every later child, so a full data set change is sent
     * rather than a ranged one.
     */
    public void addAdapter(int index, T adapter) {
        mAdapters.add(index, new LocalAdapter(adapter));
        notifyDataSetChanged();
    }

    public void addView(View view) {
        ArrayList pieces = new ArrayList<>(1);
        pieces.add(view);
        addViews(pieces);
    }

    public void addViews(List<View> views) {
        addAdapter((T) new ViewsAdapter(views));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (LocalAdapter itm : (ArrayList<LocalAdapter>)mAdapters) {
            count += itm.mAdapter.getItemCount();
        }
        return count;
    }

    /**
     * Walks the children, summing their sizes, until the position falls inside one. With sizes 3
     * and 2, position 4 yields the second child and local position 1 (4 - 3). A position at or
     * past the total gives null.
     */
    public Pair getAdapterAndOffsetForItem(int position) {
        int size = mAdapters.size();
        int count = 0;
        for (int i = 0; i < size; ++i) {
            LocalAdapter itm = (LocalAdapter) mAdapters.get(i);
            int newCount = count + itm.mAdapter.getItemCount();
            if (position < newCount) {
                return new Pair(itm, position - count);
            }
            count = newCount;
        }
        return null;
    }

    /**
     * Returns the number of rows in all children before the given one, or 0 if the child is not in
     * the list.
     */
    public int getAdapterOffset(LocalAdapter adapter) {
        int size = mAdapters.size();
        int count = 0;
        for (int i = 0; i < size; ++i) {
            LocalAdapter itm = (LocalAdapter) mAdapters.get(i);
            if(itm == adapter) {
                return count;
            }
            count += itm.mAdapter.getItemCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counter behind merged view type ids. All children share it and it only grows, so ids start
     * at 1 and each is issued once.
     */
    private int mViewTypeIndex = 0;

    @Override
    public int getItemViewType(int position) {
        Pair<LocalAdapter, Integer> adapterAndOffset = getAdapterAndOffsetForItem(position);
        int localViewType = adapterAndOffset.first.mAdapter.getItemViewType(adapterAndOffset.second);
        if (adapterAndOffset.first.mViewTypesMap.containsValue(localViewType)) {
            for (Map.Entry<Integer, Integer> entry : adapterAndOffset.first.mViewTypesMap.entrySet()) {
                if (entry.getValue() == localViewType) {
                    return entry.getKey();
                }
            }
        } else {
            mViewTypeIndex += 1;
            adapterAndOffset.first.mViewTypesMap.put(mViewTypeIndex, localViewType);
            return mViewTypeIndex;
        }
        mViewTypeIndex += 1;
        adapterAndOffset.first.mViewTypesMap.put(mViewTypeIndex, localViewType);
        return mViewTypeIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The merged id is resolved by finding the child whose map holds it, and that child
        // creates the holder from its local type.
        for (LocalAdapter itm : (ArrayList<LocalAdapter>)mAdapters) {
            if (itm.mViewTypesMap.containsKey(i)) {
                return itm.mAdapter.onCreateViewHolder(viewGroup, itm.mViewTypesMap.get(i));
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        Pair<LocalAdapter, Integer> adapterAndOffset = getAdapterAndOffsetForItem(i);
        adapterAndOffset.first.mAdapter.onBindViewHolder(viewHolder, adapterAndOffset.second);
    }

    @Override
    public Object getItem(int i) {
        // Only children extending BaseRecyclerAdapter can supply items; rows from other children
        // give null.
        Pair<LocalAdapter, Integer> adapterAndOffset = getAdapterAndOffsetForItem(i);
        if (adapterAndOffset.first.mAdapter instanceof BaseRecyclerAdapter) {
            return ((BaseRecyclerAdapter) adapterAndOffset.first.mAdapter).getItem(adapterAndOffset.second);
        } else {
            return null;
        }
    }

    /**
     * Wraps one child and, as its data observer, forwards the child's change notifications to the
     * merged adapter.
     */
    public class LocalAdapter extends RecyclerView.AdapterDataObserver {
        public final T mAdapter;
        public Map<Integer, Integer> mViewTypesMap = new HashMap<>();

        public LocalAdapter(T adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // The offset is recomputed at each notification from the current child sizes. With 3
            // rows before this child, an insert of 2 at local position 0 is reported as an insert
            // of 2 at merged position 3.
            int offset = getAdapterOffset(this);
            notifyItemRangeChanged(positionStart + offset, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            int offset = getAdapterOffset(this);
            notifyItemRangeInserted(positionStart + offset, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            int offset = getAdapterOffset(this);
            notifyItemRangeRemoved(positionStart + offset, itemCount);
        }

    }

    public static class ViewsViewHolder extends RecyclerView.ViewHolder {
        public ViewsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewsAdapter extends RecyclerView.Adapter {
        private List<View> views = null;
        public ViewsAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type lets onCreateViewHolder pick the matching view,
            // so each view gets exactly one holder.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewsViewHolder(views.get(i));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
