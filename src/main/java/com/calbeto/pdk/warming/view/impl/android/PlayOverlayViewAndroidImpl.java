/*
 * Draws a centered play button over a parent container and turns taps on it into value-change
 * events. The view is created invisible and detached. The first show() attaches it at full size
 * and installs the click listener, and later show or hide calls only toggle visibility. On its
 * first draw after being attached, it uses the app's "play_button" drawable or else renders a
 * white triangle-in-ring bitmap, and it caches the result.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayOverlayViewAndroidImpl extends ImageView implements HasOverlayButtonValueChangeHandler, PlayOverlayView {

	private final HasValueChangeHandlers<OverlayButtonValue> hasOverlayButtonValueChangeHandlersTrait;
	private ViewGroup parentView;
    private BitmapDrawable overlay;
    /**
     * Stops the view from being added to the parent twice and also gates drawing, so nothing is
     * drawn before the first show().
     */
    private Boolean isAddedToParent;
	

	@Inject
	public PlayOverlayViewAndroidImpl(@Named("playerView") ViewGroup parentView) {
		super(parentView.getContext());
		this.hasOverlayButtonValueChangeHandlersTrait = new HasValueChangeHandlersTrait<OverlayButtonValue>();
		this.parentView = parentView;
        this.isAddedToParent = false;
        this.setVisibility(INVISIBLE);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void show() {
        if (isAddedToParent == false) {
            addToParent();
        }
        setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(INVISIBLE);
	}

	/**
	 * The view is marked as attached before it is added, so a repeat call is skipped. Each tap
	 * fires a new event that carries a fresh OverlayButtonValue.
	 */
	private void addToParent() {
        this.isAddedToParent = true;
		parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasOverlayButtonValueChangeHandlersTrait.fireEvent(new ValueChangeEvent<OverlayButtonValue>(new OverlayButtonValue()));
            }

        });
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAddedToParent) {
            // The overlay is built once and cached, so a generated bitmap keeps the size the view
            // had at that first draw.
            if (overlay == null) {
                // Prefer an app-supplied "play_button" drawable, otherwise draw a default one
                Context context = parentView.getContext();
                int resID = context.getResources().getIdentifier("play_button", "drawable", context.getPackageName());
                // getIdentifier returns 0 when the app has no drawable with that name.
                if (resID == 0) {
                    Bitmap bm = getPlayOverlayBitmap();
                    overlay = new BitmapDrawable(context.getResources(), bm);
                } else {
                    overlay = (BitmapDrawable) context.getResources().getDrawable(resID);
                }
            }
            int intrinsicWidth = overlay.getIntrinsicWidth();
            int intrinsicHeight = overlay.getIntrinsicHeight();
            int width = getWidth();
            int height = getHeight();
            // Centers the drawable. For example, a 1000x600 view with a 200x200 drawable gives
            // left 400 and top 200.
            int left = (int)(0.5 * width - 0.5 * intrinsicWidth);
            int top = (int)(0.5 * height -  0.5 * intrinsicHeight);
            overlay.setBounds(left, top, left + intrinsicWidth, top + intrinsicHeight);
            overlay.draw(canvas);
        }
    }
    
    /**
     * Builds a square bitmap whose side is the view's smaller dimension, or 200 once that
     * dimension reaches 400. For example, a 300x500 view gives 300 and an 800x600 view gives 200.
     * Returns null when either dimension is 0.
     */
    private Bitmap getPlayOverlayBitmap() {
        int width = getWidth();
        int height = getHeight();
        int smallest = width;
        if (width > height) {
            smallest = height;            
        }
        Bitmap retval;
        if (smallest == 0)  {
            retval = null;   
        } else {
            if (smallest >= 400) {
                width = 200;
            } else {
                width = smallest;
            }
            retval = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(retval);
            // Play triangle
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Path path = new Path();
            // Vertices are fractions of the side. For a side of 200 they are (64,45), (64,155) and
            // (164,100).
            path.moveTo((float)(0.32 * width), (float)(0.225 * width));
            path.lineTo((float)(0.32 * width), (float)(0.775 * width));
            path.lineTo((float)(0.82 * width), (float)(0.5 * width));
            path.lineTo((float)(0.32 * width), (float)(0.225 * width));
            path.close();
            canvas.drawPath(path, paint);
            // Surrounding ring
            path = new Path();
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth((float)(0.12 * width));
            paint.setStyle(Paint.Style.STROKE);
            // The ring has a radius of 0.43 of the side and a stroke of 0.12, so its outer edge
            // lies at 0.49 of the side, just inside the bitmap.
            path.addCircle((float)(0.5 * width), (float)(0.5 * width), 0.43F * width, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
        return retval;        
    }


	/**
	 * Handlers registered on this object receive the events fired by taps on the overlay.
	 */
	@Override
	public HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler() {
		return hasOverlayButtonValueChangeHandlersTrait;
	}	


}
