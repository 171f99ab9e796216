/*
 * Card that shows a gallery photo in a LoadingImageView, driven by the loading hooks it overrides
 * from its parent.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.Photo;

public class GalleryItemCardView extends PlaylistGalleryItemView {
    private LoadingImageView photoImageView;

    public GalleryItemCardView(Context context) {
        super(context);
        init();
    }

    public GalleryItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLoadingStarted() {
        // Clears the image both at start and on failure, so an earlier photo does not stay on
        // screen.
        photoImageView.setPhoto(null);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_item_card_view, this);
        photoImageView = (LoadingImageView) findViewById(R.id.gallery_card_item_photo);
    }

    @Override
    protected void onLoadingSuccess(Photo photo) {
        // Shows only the variant tagged LEAD_IMAGE; if no variant has that tag, the chooser
        // returns null.
        photoImageView.setPhoto(photo, new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
    }

    @Override
    protected void onLoadingFailed(Exception e) {
        photoImageView.setPhoto(null);
    }
}
