/*
 * Base view that, while resumed, fetches a full photo for a playlist item by id and hands the
 * result to subclass hooks. The view's attach, visibility and detach events are forwarded to a
 * lifecycle helper. The LifeCycleView callbacks onResume and onPause create and tear down the task
 * executor. The executor's temporary task reports loading start and failure, and the request
 * listener reports success.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.model.content.PlaylistItem;
import jalnenix.rugby.api.requests.content.SinglePhotoRequest;

import org.zuzuk.tasks.AggregationTask;
import org.zuzuk.tasks.TaskExecutorHelper;
import org.zuzuk.ui.views.LifeCycleView;
import org.zuzuk.ui.views.ViewLifeCycleHelper;

public abstract class PlaylistGalleryItemView extends FrameLayout implements LifeCycleView {
    private GalleryExecutorHelper executorHelper = new GalleryExecutorHelper();
    /**
     * Holds this view's attach and visibility state. isResumed() is checked both before a request
     * is sent and again when its result arrives.
     */
    private final ViewLifeCycleHelper<PlaylistGalleryItemView> lifeCycleHelper = new ViewLifeCycleHelper<>(this);

    public PlaylistGalleryItemView(Context context) {
        super(context);
    }

    public PlaylistGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaylistGalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When the view is not resumed, the call does nothing and the item is not remembered. A caller
     * must call again after resuming for the photo to load.
     */
    public void setGalleryItem(PlaylistItem item) {
        if (lifeCycleHelper.isResumed())
            executorHelper.executeRequest(new SinglePhotoRequest(item.getId()), new RequestListener<Photo>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                }

                @Override
                public void onRequestSuccess(Photo photo) {
                    // The view may have been paused while the request was in flight. A late result
                    // is ignored so that subclasses only update while resumed.
                    if (lifeCycleHelper.isResumed())
                        onLoadingSuccess(photo);
                }
            });
    }

    protected abstract void onLoadingStarted();

    protected abstract void onLoadingFailed(Exception e);

    protected abstract void onLoadingSuccess(Photo photo);

    /**
     * The executor is created before it is resumed. onPause undoes these steps in reverse order,
     * pausing and then destroying it.
     */
    @Override
    public void onResume() {
        executorHelper.onCreate(getContext());
        executorHelper.onResume();
    }

    @Override
    public void onPause() {
        executorHelper.onPause();
        executorHelper.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifeCycleHelper.onAttachedToWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        lifeCycleHelper.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifeCycleHelper.onDetachedFromWindow();
    }

    /**
     * Gives requests a temporary task whose start and failure callbacks forward to the outer
     * view's abstract hooks. This is why the request listener's own failure callback can stay
     * empty.
     */
    private class GalleryExecutorHelper extends TaskExecutorHelper{
        @Override
        public AggregationTask createTemporaryTask() {
            return new DefaultTemporaryTask(){
                @Override
                public void onLoadingStarted(boolean cached) {
                    PlaylistGalleryItemView.this.onLoadingStarted();
                }

                @Override
                public void onLoaded() {
                }

                @Override
                public void onFailed(Exception exception) {
                    PlaylistGalleryItemView.this.onLoadingFailed(exception);
                }
            };
        }
    }
}
