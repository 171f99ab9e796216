/*
 * Base pager adapter for a full-screen photo gallery backed by an ItemsProvider; subclasses bind
 * one item into each GalleryItemFullScreenView. Setting a provider registers the adapter as its
 * data-set listener, so changes in the provider trigger notifyDataSetChanged. One infoHidden flag
 * is shared by all pages. A tap toggles the flag and hides or shows the info on the tapped page,
 * and pages bound later apply the flag as alpha 0 or 1.
 */
package jalnenix.rugby.adapters;

import android.view.View;

import java.io.Serializable;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.BasePagerAdapter;
import jalnenix.rugby.views.GalleryItemFullScreenView;

import org.zuzuk.providers.base.DataSetChangedListener;
import org.zuzuk.providers.base.ItemsProvider;

public abstract class BasePhotoGalleryAdapter<T extends Serializable> extends BasePagerAdapter implements DataSetChangedListener {

    private ItemsProvider<T> provider;
    private boolean infoHidden;
    private OnGalleryItemClickListener onGalleryItemClickListener;

    public void setOnGalleryItemClickListener(OnGalleryItemClickListener onGalleryItemClickListener) {
        this.onGalleryItemClickListener = onGalleryItemClickListener;
    }

    public void setProvider(ItemsProvider<T> provider) {
        this.provider = provider;
        // From here on the provider holds this adapter as a listener, and onDataSetChanged passes
        // its changes on to the pager.
        provider.addOnDataSetChangedListener(this);
        notifyDataSetChanged();
    }

    public void setInfoHidden(boolean infoHidden) {
        this.infoHidden = infoHidden;
    }

    @Override
    protected void bindView(final View view, int position) {
        final GalleryItemFullScreenView galleryItem = ((GalleryItemFullScreenView) view);
        galleryItem.findViewById(R.id.gallery_info).setAlpha(infoHidden ? 0f : 1f);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View photo) {
                // Until a click listener is set, taps do nothing, including the info toggle.
                if (onGalleryItemClickListener != null) {
                    infoHidden = !infoHidden;
                    galleryItem.hideInfo(infoHidden);
                    onGalleryItemClickListener.onClick();
                }
            }
        });
        bindGalleryItemView(galleryItem, provider.getItem(position));
    }

    @Override
    public int getCount() {
        // With no provider yet, the pager is simply empty.
        return provider == null ? 0 : provider.getTotalCount();
    }

    @Override
    public void onDataSetChanged() {
        notifyDataSetChanged();
    }

    public void addOnDataSetChangedListener(DataSetChangedListener dataSetChangedListener) {
        // setProvider must be called first, because provider is dereferenced here.
        provider.addOnDataSetChangedListener(dataSetChangedListener);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged. Each page is
        // therefore rebound with current data and the current infoHidden value.
        return POSITION_NONE;
    }

    protected abstract void bindGalleryItemView(GalleryItemFullScreenView galleryItem, T photo);

    public interface OnGalleryItemClickListener {
        void onClick();
    }
}
