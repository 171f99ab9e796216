// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views.imageloading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * A drawable that loads the image of getUrl() at the size of its bounds, through the image loader,
 * and draws it by its scale type. It loads once its bounds are known, again when their size
 * changes and on reload(). Until the image comes it draws the options' loading image; an empty
 * URL draws their empty-URI image, a failure their fail image.
 */
public abstract class SizedUrlLoadingDrawable extends Drawable
{
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Matrix matrix = new Matrix();
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  private Target target;
  private Bitmap bitmap;
  private Drawable placeholder;

  public abstract String getUrl();

  public abstract ImageLoader getImageLoader();

  public abstract DisplayImageOptions getDisplayImageOptions();

  public int getRequestedWidth()
  {
    return getBounds().width();
  }

  public int getRequestedHeight()
  {
    return getBounds().height();
  }

  public void setImageScaleType(ImageView.ScaleType scaleType)
  {
    this.scaleType = scaleType;
    invalidateSelf();
  }

  /**
   * Drops the current image and loads getUrl() again (later, if the bounds are still empty).
   */
  public void reload()
  {
    if (target != null) {
      getImageLoader().cancelDisplayTask(target);
      target = null;
    }
    bitmap = null;
    placeholder = null;
    Rect bounds = getBounds();
    if (!bounds.isEmpty()) {
      target = new Target(bounds.width(), bounds.height());
      getImageLoader().displayImage(getUrl(), target, getDisplayImageOptions());
    }
    invalidateSelf();
  }

  @Override
  protected void onBoundsChange(Rect bounds)
  {
    super.onBoundsChange(bounds);
    boolean isSameSize = target != null && target.width == bounds.width() && target.height == bounds.height();
    if (!isSameSize && !(target == null && bounds.isEmpty())) {
      reload();
    }
  }

  @Override
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    if (bounds.isEmpty()) {
      return;
    }
    if (bitmap != null) {
      canvas.save();
      canvas.clipRect(bounds);
      canvas.concat(computeMatrix(bitmap.getWidth(), bitmap.getHeight(), bounds));
      canvas.drawBitmap(bitmap, 0, 0, paint);
      canvas.restore();
    }
    else if (placeholder != null) {
      int width = placeholder.getIntrinsicWidth();
      int height = placeholder.getIntrinsicHeight();
      if (width <= 0 || height <= 0) {
        placeholder.setBounds(bounds);
        placeholder.draw(canvas);
        return;
      }
      canvas.save();
      canvas.clipRect(bounds);
      canvas.concat(computeMatrix(width, height, bounds));
      placeholder.setBounds(0, 0, width, height);
      placeholder.draw(canvas);
      canvas.restore();
    }
  }

  private Matrix computeMatrix(int width, int height, Rect bounds)
  {
    RectF source = new RectF(0, 0, width, height);
    RectF destination = new RectF(bounds);
    float scale;
    switch (scaleType) {
      case FIT_XY:
        matrix.setRectToRect(source, destination, Matrix.ScaleToFit.FILL);
        return matrix;
      case FIT_START:
        matrix.setRectToRect(source, destination, Matrix.ScaleToFit.START);
        return matrix;
      case FIT_END:
        matrix.setRectToRect(source, destination, Matrix.ScaleToFit.END);
        return matrix;
      case MATRIX:
        matrix.setTranslate(destination.left, destination.top);
        return matrix;
      case CENTER:
        scale = 1f;
        break;
      case CENTER_CROP:
        scale = Math.max(destination.width() / width, destination.height() / height);
        break;
      case CENTER_INSIDE:
        scale = Math.min(1f, Math.min(destination.width() / width, destination.height() / height));
        break;
      default:
        matrix.setRectToRect(source, destination, Matrix.ScaleToFit.CENTER);
        return matrix;
    }
    matrix.setScale(scale, scale);
    matrix.postTranslate(Math.round(destination.centerX() - width * scale / 2), Math.round(destination.centerY() - height * scale / 2));
    return matrix;
  }

  @Override
  public void setAlpha(int alpha)
  {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter)
  {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity()
  {
    return PixelFormat.TRANSLUCENT;
  }

  /**
   * What the image loader shows its images in; one per load, so a late answer of an earlier load
   * is dropped.
   */
  private class Target implements ImageAware
  {
    private final int width;
    private final int height;

    Target(int width, int height)
    {
      this.width = width;
      this.height = height;
    }

    @Override
    public int getWidth()
    {
      return width;
    }

    @Override
    public int getHeight()
    {
      return height;
    }

    @Override
    public ViewScaleType getScaleType()
    {
      return scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.FIT_XY
          ? ViewScaleType.CROP : ViewScaleType.FIT_INSIDE;
    }

    @Override
    public View getWrappedView()
    {
      return null;
    }

    @Override
    public boolean isCollected()
    {
      return false;
    }

    @Override
    public int getId()
    {
      return System.identityHashCode(SizedUrlLoadingDrawable.this);
    }

    @Override
    public boolean setImageDrawable(Drawable drawable)
    {
      if (target == this) {
        bitmap = null;
        placeholder = drawable;
        invalidateSelf();
      }
      return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap newBitmap)
    {
      if (target == this) {
        bitmap = newBitmap;
        placeholder = null;
        invalidateSelf();
      }
      return true;
    }
  }
}
