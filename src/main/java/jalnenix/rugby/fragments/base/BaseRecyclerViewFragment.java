/*
 * Base for fragments that show a RecyclerView and keep the layout manager's scroll state
 * themselves instead of letting the view save it. The state is captured in onPause and kept across
 * recreation in the bundle. A posted action reapplies it after loading, and it is also reapplied
 * when a load completes. Item clicks reach onItemClick only between onResume and onPause, because
 * the listener is set and cleared there.
 */
package jalnenix.rugby.fragments.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.zuzuk.ui.adapters.BaseRecyclerAdapter;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public abstract class BaseRecyclerViewFragment<TItem> extends LoadingFragment {

  private static final String LAYOUT_MANAGER_STATE_EXTRA = "LAYOUT_MANAGER_STATE_EXTRA";

  private RecyclerView recyclerView;
  private Parcelable savedState;
  /**
   * False from onPause until the saved state has been applied again after a load.
   */
  private boolean isViewStateValid = false;

  protected BaseRecyclerAdapter<TItem, ?> getAdapter() {
    // Returns null once the view is destroyed; the cast assumes the adapter is a
    // BaseRecyclerAdapter.
    return recyclerView == null ? null : (BaseRecyclerAdapter<TItem, ?>) recyclerView.getAdapter();
  }

  protected void restoreRecyclerViewState() {
    if (savedState != null) {
      recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
    }
    isViewStateValid = true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = findViewByType(RecyclerView.class, view);
    recyclerView.setItemAnimator(null);
    // View saving is turned off because the fragment stores the layout manager state itself.
    recyclerView.setSaveEnabled(false);
  }

  @Override
  public void onLoaded() {
    super.onLoaded();
    if (!isViewStateValid) {
      // The restore is posted to the handler rather than run inside onLoaded, so it runs after
      // this callback returns.
      getPostHandler().post(applySavedStateAction);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    getAdapter().setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TItem>() {
      @Override
      public void onClick(TItem item, int i) {
        onItemClick(item, i);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    isViewStateValid = false;
    // The scroll position is captured here, so onSaveInstanceState writes this copy and never
    // reads the live view.
    savedState = recyclerView.getLayoutManager().onSaveInstanceState();
    getAdapter().setOnItemClickListener(null);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (savedState != null) {
      outState.putParcelable(LAYOUT_MANAGER_STATE_EXTRA, savedState);
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null && savedInstanceState.containsKey(LAYOUT_MANAGER_STATE_EXTRA)) {
      savedState = savedInstanceState.getParcelable(LAYOUT_MANAGER_STATE_EXTRA);
    }
  }

  protected void onItemClick(TItem item, int position) {
  }

  private final Runnable applySavedStateAction = new Runnable() {
    @Override
    public void run() {
      restoreRecyclerViewState();
    }
  };

  @Override
  public void onDestroyView() {
    BaseRecyclerAdapter<TItem, ?> adapter = getAdapter();
    // Provider-backed adapters are disposed while the view still exists, before the base class
    // tears it down.
    if (adapter instanceof RecyclerProviderAdapter) {
      ((RecyclerProviderAdapter) adapter).dispose();
    }
    super.onDestroyView();
    recyclerView = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared only when the fragment itself ends, so the position survives view recreation.
    savedState = null;
  }

}
