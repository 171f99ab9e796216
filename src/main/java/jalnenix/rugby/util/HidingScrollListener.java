/*
 * Tracks RecyclerView scrolling to decide when a toolbar is shown or hidden, and reports through
 * ScrollCallbacks. toolbarOffset runs from 0 (shown) to toolbarHeight (hidden) and moves with each
 * scroll delta; when scrolling goes idle, the offset snaps to one end. updateToolbarHeight needs a
 * real height before scrolling starts, because at the default 0 the offset is always clipped back
 * to 0.
 */
package jalnenix.rugby.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.Serializable;

//listen scroll and show/hide elements
public class HidingScrollListener extends RecyclerView.OnScrollListener implements Serializable {
    /**
     * Pixels the toolbar is moved out of view: 0 when shown and toolbarHeight when hidden.
     */
    private int toolbarOffset = 0;
    private int toolbarHeight = 0;
    private int totalScrolledDistance;
    private boolean controlsVisible = true;

    /**
     * Transient, so it is lost when the listener is serialized and must be set again; each use
     * checks it for null.
     */
    private transient ScrollCallbacks scrollCallbacks;

    public void updateToolbarHeight(int height) {
        toolbarHeight = height;
    }

    public void setScrollCallbacks(ScrollCallbacks scrollCallbacks) {
        this.scrollCallbacks = scrollCallbacks;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // When scrolling settles at the top with the controls hidden, they are shown. If the list
        // is scrolled less than one toolbar height, they are hidden. Otherwise the toolbar snaps
        // by how far it has moved. With a height of 150, a visible toolbar moved more than 10 px
        // hides, and a hidden one shows once its offset drops below 80.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (totalScrolledDistance == 0 && !controlsVisible) {
                setVisible();
            } else {
                if (totalScrolledDistance < toolbarHeight) {
                    setInvisible();
                } else if (controlsVisible) {
                    if (toolbarOffset > 10.0F) {
                        setInvisible();
                    } else {
                        setVisible();
                    }
                } else {
                    if ((toolbarHeight - toolbarOffset) > 70.0F) {
                        setVisible();
                    } else {
                        setInvisible();
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // True when the first item is visible; the toolbar is moved back into view only in that
        // case.
        boolean canScrollUp = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
        // Clamping happens before this call's delta is added, so the stored offset can lie outside
        // 0 to toolbarHeight until the next callback or snap.
        clipToolbarOffset();

        if (dy < 0 && canScrollUp) {//scroll down
            if (scrollCallbacks != null)
                scrollCallbacks.onMoved(toolbarOffset);
        }

        //show and hide toolbar on scroll
        if (toolbarOffset < toolbarHeight && dy > 0 //swipe up
                || (toolbarOffset > 0 && dy < 0) && canScrollUp) { //swipe down
            // Swiping up adds dy while the toolbar is not fully hidden. Swiping down subtracts
            // only while the toolbar is partly hidden and the first item is visible.
            toolbarOffset += dy;
        }

        if (totalScrolledDistance < 0) {
            totalScrolledDistance = 0;
        } else {
            // Takes the RecyclerView's own scroll offset instead of summing deltas, so it reads 0
            // at the very top, which the idle check tests.
            totalScrolledDistance = recyclerView.computeVerticalScrollOffset();
        }

        //hide toolbar once it has moved past the threshold
        if (dy > 0) {
            if (toolbarOffset > 10.0F) {
                setInvisible();
            }
        }
    }

    private void clipToolbarOffset() {
        if (toolbarOffset > toolbarHeight) {
            toolbarOffset = toolbarHeight;
        } else if (toolbarOffset < 0) {
            toolbarOffset = 0;
        }
    }

    /**
     * Snaps the offset to 0, notifies onShow and records the state that the idle snapping branches
     * on.
     */
    private void setVisible() {
        if (toolbarOffset > 0) {
            toolbarOffset = 0;
        }

        if (scrollCallbacks != null) {
            scrollCallbacks.onShow();
        }

        controlsVisible = true;
    }

    /**
     * Mirrors setVisible: pushes the offset to toolbarHeight, notifies onHide and marks the
     * controls hidden.
     */
    private void setInvisible() {
        if (toolbarOffset < toolbarHeight) {
            toolbarOffset = toolbarHeight;
        }

        if (scrollCallbacks != null) {
            scrollCallbacks.onHide();
        }

        controlsVisible = false;
    }

    public interface ScrollCallbacks {
        void onMoved(int distance);
        void onShow();
        void onHide();
    }
}
