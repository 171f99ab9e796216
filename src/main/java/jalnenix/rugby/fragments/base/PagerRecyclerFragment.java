/*
 * Base for a paged list fragment. Subclasses supply the adapter, the paging task creator and the
 * click handler, and a RequestPagingProvider feeds pages into the adapter inside an
 * ObservableRecyclerView. Loading state follows the provider: loadFragment initializes it from
 * position 0 and calls onLoaded once it is ready. The provider is saved in the bundle while it is
 * small and is reused on recreation if it was already initialized. The scroll position is saved
 * and restored alongside it.
 */
package jalnenix.rugby.fragments.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.io.Serializable;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.fragments.latestcontent.Latest;
import jalnenix.rugby.fragments.latestcontent.ObservableRecyclerViewProvider;
import jalnenix.rugby.util.PreCachingLayoutManager;

import org.zuzuk.providers.RequestPagingProvider;
import org.zuzuk.providers.base.InitializationListener;
import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;
import org.zuzuk.utils.Lc;

public abstract class PagerRecyclerFragment<TItem extends Serializable, TResponse> extends LoadingFragment
    implements Latest, ObservableRecyclerViewProvider {

  private final String SCROLL_POSITION_STATE = "SCROLL_POSITION_STATE";
  private final String PROVIDER_EXTRA = "PROVIDER_EXTRA";

  private ObservableRecyclerView recyclerView;

  protected RequestPagingProvider<TItem, TResponse> provider;

  protected RugbyLatestAdapter<TItem, TResponse> adapter;

  protected abstract RugbyLatestAdapter<TItem, TResponse> getLatestAdapter();

  protected abstract PagingTaskCreator<TItem, TResponse> getPagingTaskCreator();

  protected abstract void onItemClick(TItem newsItem);

  @Override
  public boolean isLoaded() {
    return provider.isInitialized();
  }

  @Override
  public boolean isLoadingNeeded() {
    // Only the provider decides here; the base class's own condition is checked in onResume
    // instead.
    return !provider.isInitialized();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null && savedInstanceState.containsKey(PROVIDER_EXTRA)) {
      provider = (RequestPagingProvider<TItem, TResponse>) savedInstanceState.getSerializable(PROVIDER_EXTRA);
    }
  }

  @Override
  public void onResume() {
    // provider is set by then, because onViewCreated runs before onResume and assigns it if
    // missing; the reset happens before super.onResume, so the provider is already cleared when
    // the base class resumes.
    if (super.isLoadingNeeded()) {
      provider.reset();
    }
    super.onResume();
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_latest, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    adapter = getLatestAdapter();

    // A provider restored in onCreate is reused only if it is initialized; otherwise a new one is
    // built over this fragment with a fresh task creator.
    if (provider == null || !provider.isInitialized()) {
      provider = new RequestPagingProvider<>(this, getPagingTaskCreator());
    }

    adapter.setProvider(provider);
    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TItem>() {
      @Override
      public void onClick(TItem item, int position) {
        onItemClick(item);
      }
    });

    recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setAdapter(adapter);
    // The scroll state from the bundle is applied to the new layout manager before the manager is
    // attached to the view.
    LinearLayoutManager mLayoutManager = new PreCachingLayoutManager(view.getContext());
    if (savedInstanceState != null) {
      mLayoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(SCROLL_POSITION_STATE));
    }
    recyclerView.setLayoutManager(mLayoutManager);
  }

  @Override
  public ObservableRecyclerView getObservableRecyclerView() {
    if (getView() != null) {
      // The view is looked up again on each call, not taken from the recyclerView field.
      return (ObservableRecyclerView) findViewById(R.id.recycler_view);
    } else {
      Lc.e("Can't provide observable - getView() returns null");
      return null;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The provider is saved only while it holds fewer than 100 items: with 40 items it is restored
    // in onCreate, while with 150 it is not, and onViewCreated then builds a new one.
    if (provider.getAvailableCount() < 100) {
      outState.putSerializable(PROVIDER_EXTRA, provider);
    }
    // recyclerView is null after onDestroyView, and in that case no scroll state is written.
    if (recyclerView != null) {
      outState.putParcelable(SCROLL_POSITION_STATE, recyclerView.getLayoutManager().onSaveInstanceState());
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    recyclerView = null;
  }

  @Override
  protected void loadFragment() {
    // Initializes from index 0; a failure calls nothing, so onLoaded runs only on success.
    provider.initialize(new InitializationListener() {
      @Override
      public void onInitialized() {
        onLoaded();
      }

      @Override
      public void onInitializationFailed(Exception exception) {
      }
    }, 0);
  }
}
