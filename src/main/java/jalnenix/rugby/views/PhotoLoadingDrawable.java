/*
 * Loads a photo into a drawable by choosing one of the photo's size variants and returning its URL
 * to the image-loading base class. A caller-supplied chooser is tried first. If it yields nothing,
 * a resolution chooser built from the drawable's requested size is used. Every instance shares one
 * set of display options that shows the main background while loading, on failure and for an empty
 * URI.
 */
package jalnenix.rugby.views;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.model.content.PhotoVariant;
import jalnenix.rugby.application.App;

import org.zuzuk.ui.views.imageloading.SizedUrlLoadingDrawable;

public class PhotoLoadingDrawable extends SizedUrlLoadingDrawable {
    private Photo photo;
    private PhotoVariantChooser photoVariantChooser;

    /**
     * The options are built once per class from a copy of the application-wide builder. The
     * loading, empty and failure placeholders are then overridden on that copy.
     */
    private static final DisplayImageOptions displayImageOptionsInstance = new DisplayImageOptions.Builder().cloneFrom(App.DisplayImageOptionsBuilder
            .build())
            .showImageForEmptyUri(R.drawable.main_background)
            .showImageOnFail(R.drawable.main_background)
            .showImageOnLoading(R.drawable.main_background)
            .build();

    public PhotoLoadingDrawable(Photo photo) {
        this.photo = photo;
    }

    @Override
    public String getUrl() {
        // Returns null when there is no photo or neither chooser finds a variant. The constructor
        // leaves photoVariantChooser null, so until setPhoto is called only the size-based
        // fallback is tried.
        String url = null;
        if (photo != null) {
            // The fallback asks for the variant whose area is closest to the requested width times
            // height.
            PhotoVariantChooser resolutionPhotoVariantChooser = new ResolutionPhotoVariantChooser(getRequestedWidth(), getRequestedHeight());
            PhotoVariant photoVariant = null;
            if (photoVariantChooser != null)
                photoVariant = photo.getClosestVariant(photoVariantChooser);
            if (photoVariant == null) {
                photoVariant = photo.getClosestVariant(resolutionPhotoVariantChooser);
            }
            if (photoVariant != null) {
                url = photoVariant.getUrl();
            }
        }
        return url;
    }

    /**
     * Both fields are assigned before reload() so that any reload sees the new photo and chooser
     * together, not a mix of old and new.
     */
    public void setPhoto(Photo photo, PhotoVariantChooser photoVariantChooser) {
        this.photo = photo;
        this.photoVariantChooser = photoVariantChooser;
        reload();
    }

    @Override
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    @Override
    public DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptionsInstance;
    }
}
