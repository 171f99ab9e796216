/*
 * Appends one promo row after the last provider item, but only once the promo loader reports the
 * promo as loaded and visible for the default label and there is at least one item. getItemCount
 * and getItemViewType test the same condition, so the extra row is always the final position with
 * view type 0. Every other position gets type 1, and the subclass creates and binds it through
 * onCreateItemViewHolder and onBindItemViewHolder. The loader's completion callback triggers a
 * full refresh, so the row appears as soon as the promo is ready.
 */
package jalnenix.rugby.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.Serializable;

import jalnenix.rugby.R;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public abstract class BasePromoRecyclerAdapter<TItem extends Serializable, TProvider extends ItemsProvider<TItem>, VH extends RecyclerView.ViewHolder>
        extends RecyclerProviderAdapter<TItem, TProvider, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private PromoLoadHelper promoLoader;

    private View.OnClickListener onPromoClickListener;

    /**
     * Registering the callback here means a later load makes the list re-query getItemCount and
     * pick up the promo row.
     */
    public BasePromoRecyclerAdapter(PromoLoadHelper loader) {
        promoLoader = loader;
        promoLoader.setOnLoadedCallback(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new PromoViewHolder(inflater.inflate(R.layout.listitem_promo, parent, false));
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the promo only while the same three conditions as getItemCount
        // hold. For 5 items the count is 6, and position 5 (5 + 1 == 6) returns 0.
        boolean showAdPosInList = promoLoader.isLoaded()
                && promoLoader.isVisible(LabelPhotoVariantChooser.Label.DEFAULT)
                && position + 1 == getItemCount();
        return showAdPosInList ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        int itemsCount = super.getItemCount();
        // With no items the promo is not added, so an empty list stays empty.
        boolean showAdPosInList = promoLoader.isLoaded()
                && promoLoader.isVisible(LabelPhotoVariantChooser.Label.DEFAULT)
                && itemsCount > 0;
        return showAdPosInList ? itemsCount + 1 : itemsCount;
    }

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof PromoViewHolder) {
            PromoViewHolder promoHolder = (PromoViewHolder) holder;
            promoLoader.updatePromoInLayout(promoHolder.promoView, promoHolder.rootView, null, null, LabelPhotoVariantChooser.Label.DEFAULT);
            promoHolder.promoView.setOnClickListener(onPromoClickListener);
        } else {
            // Any holder that is not a PromoViewHolder came from onCreateItemViewHolder, so the
            // cast matches the subclass's holder type.
            onBindItemViewHolder((VH) holder, position);
        }
    }
    /**
     * Unless a subclass overrides getItemViewType, viewType here is always 1.
     */
    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void setOnPromoClickListener(View.OnClickListener listener) {
        this.onPromoClickListener = listener;
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder {
        private LoadingImageView promoView;
        private View rootView;

        public PromoViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.PROMO_TOP);
            promoView = (LoadingImageView) v.findViewById(R.id.PROMO_VIEW);
        }
    }
}
