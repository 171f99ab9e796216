/*
 * Image view that loads pictures through Universal Image Loader, either from a URL through an
 * inner drawable or from a Photo through a photo drawable. Both drawables are installed with
 * super.setImageDrawable, which bypasses the override that forgets the URL drawable. Image options
 * are rebuilt from the library defaults whenever the default image or the round flag changes, and
 * the URL drawable reads the current options each time it asks for them.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import jalnenix.rugby.api.model.content.Photo;

import org.zuzuk.InitializationHelper;
import org.zuzuk.ui.views.imageloading.SimpleUrlLoadingDrawable;

public class LoadingImageView extends ImageView {
    private SimpleLoadingDrawable loadingDrawable;
    PhotoLoadingDrawable photoLoadingDrawable;
    private Integer defaultImageResId;
    private boolean isRound = false;

    private DisplayImageOptions displayImageOptions;

    public LoadingImageView(Context context) {
        super(context);
        initialize();
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        updateDisplayImageOptions();
    }

    private void updateDisplayImageOptions() {
        // Cloning the defaults means each rebuild drops earlier choices. A null defaultImageResId
        // leaves the defaults' empty, loading and failure images as they are.
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder()
                .cloneFrom(InitializationHelper.createDefaultDisplayImageOptions().build());
        if (defaultImageResId != null) {
            displayImageOptionsBuilder.showImageForEmptyUri(defaultImageResId)
                    .showImageOnLoading(defaultImageResId)
                    .showImageOnFail(defaultImageResId);
        }
        if (isRound) {
            displayImageOptionsBuilder.postProcessor(new CropImageAsRoundProcessor());
        }
        displayImageOptions = displayImageOptionsBuilder.build();
        invalidate();
    }

    private void updateLoadingDrawable() {
        loadingDrawable = new SimpleLoadingDrawable();
        loadingDrawable.setImageScaleType(getScaleType());
        // Calling super skips the override below, which would set loadingDrawable back to null
        // right after it was created.
        super.setImageDrawable(loadingDrawable);
    }

    private void updatePhotoLoadingDrawable() {
        // A new photo drawable is made on every setPhoto call, and this is the only place it gets
        // the scale type.
        photoLoadingDrawable = new PhotoLoadingDrawable(null);
        photoLoadingDrawable.setImageScaleType(getScaleType());
        super.setImageDrawable(photoLoadingDrawable);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // loadingDrawable is null until the first setUrl; only the URL drawable follows later
        // scale type changes.
        if (loadingDrawable != null) {
            loadingDrawable.setImageScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Any drawable set from outside ends URL mode, so the next setUrl builds a fresh loading
        // drawable.
        loadingDrawable = null;
        super.setImageDrawable(drawable);
    }

    public void setUrl(String url) {
        // An existing URL drawable is reused, and only its URL is changed.
        if (loadingDrawable == null) {
            updateLoadingDrawable();
        }
        loadingDrawable.setUrl(url);
        invalidate();
    }

    public void setPhoto(Photo photo) {
        setPhoto(photo, null);
    }

    public void setPhoto(Photo photo, PhotoVariantChooser photoVariantChooser) {
        updatePhotoLoadingDrawable();
        photoLoadingDrawable.setPhoto(photo, photoVariantChooser);
        invalidate();
    }

    public void setDefaultImageResId(Integer defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        updateDisplayImageOptions();
    }

    public void setRound(boolean isRound) {
        this.isRound = isRound;
        updateDisplayImageOptions();
    }

    public class SimpleLoadingDrawable extends SimpleUrlLoadingDrawable {
        @Override
        public ImageLoader getImageLoader() {
            return ImageLoader.getInstance();
        }

        @Override
        public DisplayImageOptions getDisplayImageOptions() {
            // Reads the outer field on every call, so it always sees the latest rebuilt options.
            return displayImageOptions;
        }
    }

    /**
     * Masks a bitmap to a circle centred on its shorter side. The result keeps the original size
     * and is transparent outside the circle; a null input gives null.
     */
    private class CropImageAsRoundProcessor implements BitmapProcessor {
        @Override
        public Bitmap process(Bitmap bmp) {
            Bitmap result;
            if (bmp == null) {
                result = null;
            } else {
                result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

                // For a 200x100 bitmap, size is 100, leftOffset is 50 and topOffset is 0, so the
                // circle spans x 50 to 150.
                float size = Math.min(bmp.getWidth(), bmp.getHeight());
                float leftOffset = (bmp.getWidth() - size) / 2;
                float topOffset = (bmp.getHeight() - size) / 2;

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(null);
                canvas.drawOval(new RectF(leftOffset, topOffset, leftOffset + size, topOffset + size), paint);
                // SRC_IN keeps the bitmap only where the oval was drawn, so the oval has to be
                // drawn first.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, 0, 0, paint);
            }

            return result;
        }
    }
}
