// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width: height = width * aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout
{
  public static final float DEFAULT_ASPECT_RATIO = 9f / 16f;

  private float aspectRatio = DEFAULT_ASPECT_RATIO;

  public AspectRatioFrameLayout(Context context)
  {
    super(context);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public float getAspectRatio()
  {
    return aspectRatio;
  }

  public void setAspectRatio(float aspectRatio)
  {
    this.aspectRatio = aspectRatio;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) * aspectRatio);
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
