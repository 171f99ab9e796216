/*
 * Full-screen gallery page that shows a photo and its plain-text description, with a progress bar
 * while loading and an error view on failure. Each constructor calls initialize to inflate the
 * layout and cache the child views, which the loading hooks and setters rely on.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.Photo;

public class GalleryItemFullScreenView extends PlaylistGalleryItemView {
    private LoadingImageView photo;
    private TextView description;
    private View infoBlock;
    private View bannerSpace;

    @Override
    protected void onLoadingStarted() {
        findViewById(R.id.full_screen_view_progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadingSuccess(Photo photo) {
        findViewById(R.id.full_screen_view_progress_bar).setVisibility(View.GONE);
        setGalleryItem(photo);
    }

    @Override
    protected void onLoadingFailed(Exception e) {
        findViewById(R.id.full_screen_view_progress_bar).setVisibility(View.GONE);
        findViewById(R.id.full_screen_view_error_view).setVisibility(View.VISIBLE);
        clear();
    }

    public GalleryItemFullScreenView(Context context) {
        super(context);
        initialize(context);
    }

    public GalleryItemFullScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public GalleryItemFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Fades the info block by animating alpha, so its layout space and visibility flag stay
     * unchanged.
     */
    public void hideInfo(boolean hide) {
        if (hide) {
            infoBlock.animate().alpha(0);
        }
        else {
            infoBlock.animate().alpha(1);
        }
    }

    /**
     * GONE collapses the banner space so it frees its height.
     */
    public void hideBannerSpace(boolean hide) {
        if (hide) {
            bannerSpace.setVisibility(View.GONE);
        }
        else {
            bannerSpace.setVisibility(View.VISIBLE);
        }
    }

    public void setGalleryItem(Photo item) {
        // The chooser uses the width at call time. Before layout getWidth is 0, so the narrowest
        // variant that has a URL is picked.
        photo.setPhoto(item, new ClosestWidthPhotoVariantChooser(getWidth()));
        // Html.fromHtml drops the markup, and trim removes surrounding whitespace from the text.
        description.setText(Html.fromHtml(item.getDescription())
                .toString()
                .trim());
    }

    public void clear() {
        photo.setPhoto(null);
        description.setText("");
    }

    protected void initialize(Context context) {
        // attachToRoot true places the inflated children under this view, so the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_full_screen_gallery_item,
                this, true);
        photo = (LoadingImageView) findViewById(R.id.full_screen_view_image);
        description = (TextView) findViewById(R.id.full_screen_view_description);
        infoBlock = findViewById(R.id.full_screen_view_info_block);
        bannerSpace = findViewById(R.id.full_screen_view_banner_space);
    }

}
