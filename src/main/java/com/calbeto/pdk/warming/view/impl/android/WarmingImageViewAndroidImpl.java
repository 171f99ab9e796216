/*
 * Shows a thumbnail over a parent container, loading the image asynchronously from a URI. The view
 * starts invisible and detached and is attached at full size on the first show(). It becomes
 * visible only when BitmapLoader reports a decoded bitmap.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Named;

public class WarmingImageViewAndroidImpl extends ImageView implements WarmingImageView {
	private ViewGroup parentView;
    private Boolean isAddedToParent;
	
	@Inject
	public WarmingImageViewAndroidImpl(@Named("playerView") ViewGroup parentView) {
		super(parentView.getContext());
		this.parentView = parentView;
        this.isAddedToParent = false;
        this.setVisibility(INVISIBLE);
	}

	@Override
	public void show(URI thumbnailURI) {
        // The view is attached only once, and later calls reuse the same child.
        if (isAddedToParent == false) {
            addToParent();
        }
        // A null URI just keeps the view hidden and loads nothing.
        if (thumbnailURI != null) {
            // Stay hidden until the thumbnail has loaded
            this.setVisibility(INVISIBLE);
            BitmapLoader loader = new BitmapLoader(new BitmapLoader.Callback() {
                public void onSuccess(Bitmap bitmap){
                    WarmingImageViewAndroidImpl.this.setImageBitmap(bitmap);
                    setVisibility(VISIBLE);
                }

                // A failed load is ignored, so the view stays invisible.
                public void onFailure(Throwable caught){}
            });
            loader.execute(thumbnailURI);
        } else {
            this.setVisibility(INVISIBLE);
        }
	}

	@Override
	public void hide() {
		this.setVisibility(INVISIBLE);
	}
	private void addToParent() {
        this.isAddedToParent = true;
		parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void refresh() {
	}

}
