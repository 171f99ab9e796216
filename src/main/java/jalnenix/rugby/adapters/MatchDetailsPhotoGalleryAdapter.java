/*
 * Supplies full-screen pages of a photo gallery for match gallery items, building each page in
 * code and binding it through the hook of the shared gallery adapter.
 */
package jalnenix.rugby.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import jalnenix.rugby.api.model.content.PlaylistItem;
import jalnenix.rugby.views.GalleryItemFullScreenView;

public class MatchDetailsPhotoGalleryAdapter extends BasePhotoGalleryAdapter<PlaylistItem> {

    @Override
    protected View newView(@NonNull final ViewGroup container, final int position) {
        return new GalleryItemFullScreenView(container.getContext());
    }

    @Override
    protected void bindGalleryItemView(final GalleryItemFullScreenView view, final PlaylistItem item) {
        // Sets the item on the page and then calls hideBannerSpace with false on every bind.
        view.setGalleryItem(item);
        view.hideBannerSpace(false);
    }
}
