/*
 * Loads at most one promo for a screen tag and decides whether and how to show it in a layout.
 * load sends the request; on success the response updates promo and loaded, then runs the optional
 * callback, which callers set through setOnLoadedCallback before the response arrives.
 * updatePromoInLayout uses isVisible to either show the promo image with a click handler or hide
 * the container.
 */
package jalnenix.rugby.helpers;

import android.text.TextUtils;
import android.view.View;

import com.google.api.client.util.Data;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.Serializable;

import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Promo;
import jalnenix.rugby.api.requests.content.PromosRequest;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.tasks.remote.base.RequestExecutor;
import org.zuzuk.ui.activities.BaseActivity;

public class PromoLoadHelper implements Serializable {

    private Promo promo;
    private boolean loaded;
    /**
     * Transient, so after deserialization it is null and must be set again to get notified.
     */
    private transient Runnable onLoadedCallback;

    public void load(RequestExecutor requestExecutor, ScreenPromoTag screenPromoTag) {
        requestExecutor.executeRequest(new PromosRequest(screenPromoTag.getName(), 0, 1), new RequestListener<PromosRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(PromosRequest.Response response) {
                // Set on any successful response, even an empty one; a failed request leaves
                // loaded false.
                loaded = true;

                if (!response.getContent().isEmpty()) {
                    promo = response.getContent().get(0);

                    // The Google API client uses a special instance to represent JSON null, so it
                    // is turned into a real null here.
                    if (Data.isNull(promo)) {
                        promo = null;
                    }
                } else {
                    promo = null;
                }

                if (onLoadedCallback != null) {
                    onLoadedCallback.run();
                }
            }
        });
    }

    public Promo getPromo() {
        return promo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Visible only when there is a promo with a non-null item, a photo variant for the label and a
     * non-empty promo URL.
     */
    public boolean isVisible(LabelPhotoVariantChooser.Label label) {
        return promo != null &&
                promo.getPromoItem().getClosestVariant(new LabelPhotoVariantChooser(label)) != null &&
                !Data.isNull(promo.getPromoItem()) && !TextUtils.isEmpty(promo.getPromoUrl());
    }

    public void updatePromoInLayout(LoadingImageView imageView, View container, final BaseActivity baseActivity, final AnalyticsEvent event, LabelPhotoVariantChooser.Label label) {
        if (isVisible(label)) {
            imageView.setPhoto(promo.getPromoItem(), new LabelPhotoVariantChooser(label));

            // The click listener is attached only when there is something to do on click; each
            // null argument skips its own action.
            if (baseActivity != null || event != null) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseActivity != null) {
                            promo.launch(baseActivity);
                        }

                        if (event != null) {
                            event.check(promo.getPromoUrl());
                        }
                    }
                });
            }

            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void setOnLoadedCallback(Runnable onLoadedCallback) {
        this.onLoadedCallback = onLoadedCallback;
    }
}
