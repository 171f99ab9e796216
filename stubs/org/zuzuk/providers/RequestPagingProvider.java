// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.providers;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.zuzuk.providers.base.InitializationListener;
import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.providers.base.OnPageLoadedListener;
import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.remote.base.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Items loaded page by page through a RequestExecutor. Past the loaded items it counts one more
 * (null) item while more pages may exist; asking for that item loads the next page.
 */
public class RequestPagingProvider<TItem, TResponse> extends ItemsProvider<TItem>
{
  public static final int PAGE_SIZE = 20;

  private final PagingTaskCreator<TItem, TResponse> taskCreator;
  private final ArrayList<TItem> items = new ArrayList<>();
  private boolean isInitialized;
  private boolean isEndReached;

  private transient RequestExecutor requestExecutor;
  private transient OnPageLoadedListener<TItem> onPageLoadedListener;
  private transient InitializationListener initializationListener;
  private transient int initializationPosition;
  private transient boolean isLoading;
  // Raised by reset(), so the answer of a page asked before it is dropped.
  private transient int generation;

  public RequestPagingProvider(RequestExecutor requestExecutor, PagingTaskCreator<TItem, TResponse> taskCreator)
  {
    this.requestExecutor = requestExecutor;
    this.taskCreator = taskCreator;
  }

  public void setRequestExecutor(RequestExecutor requestExecutor)
  {
    this.requestExecutor = requestExecutor;
  }

  public void setOnPageLoadedListener(OnPageLoadedListener<TItem> onPageLoadedListener)
  {
    this.onPageLoadedListener = onPageLoadedListener;
  }

  /**
   * Loads pages until the item at startPosition is loaded or no more pages exist, then calls
   * listener.onInitialized(); a failed page calls listener.onInitializationFailed(e).
   */
  public void initialize(InitializationListener listener, int startPosition)
  {
    initializationListener = listener;
    initializationPosition = startPosition;
    if (!checkInitializationDone() && !isLoading) {
      loadNextPage();
    }
  }

  @Override
  public boolean isInitialized()
  {
    return isInitialized;
  }

  /**
   * Drops the loaded items; the next initialize starts again from the first page.
   */
  public void reset()
  {
    generation++;
    items.clear();
    isInitialized = false;
    isEndReached = false;
    isLoading = false;
    onDataSetChanged();
  }

  public int getAvailableCount()
  {
    return items.size();
  }

  @Override
  public int getTotalCount()
  {
    if (!isInitialized) {
      return 0;
    }
    return isEndReached ? items.size() : items.size() + 1;
  }

  @Override
  public TItem getItem(int position)
  {
    if (position < items.size()) {
      return items.get(position);
    }
    if (!isEndReached && !isLoading) {
      loadNextPage();
    }
    return null;
  }

  private void loadNextPage()
  {
    if (requestExecutor == null) {
      return;
    }
    final int pageIndex = items.size() / PAGE_SIZE;
    final int requestGeneration = generation;
    isLoading = true;
    requestExecutor.executeRequest(taskCreator.createTask(pageIndex * PAGE_SIZE, PAGE_SIZE), new RequestListener<TResponse>()
    {
      @Override
      public void onRequestSuccess(TResponse response)
      {
        if (requestGeneration == generation) {
          onPageLoaded(pageIndex, taskCreator.parseResponse(response));
        }
      }

      @Override
      public void onRequestFailure(SpiceException exception)
      {
        if (requestGeneration == generation) {
          onPageFailed(exception);
        }
      }
    });
  }

  private void onPageLoaded(int pageIndex, List<TItem> pageItems)
  {
    isLoading = false;
    if (pageItems == null) {
      pageItems = new ArrayList<>();
    }
    items.addAll(pageItems);
    isEndReached = pageItems.size() < PAGE_SIZE;
    isInitialized = true;
    if (onPageLoadedListener != null) {
      onPageLoadedListener.onPageLoaded(pageIndex, pageItems);
    }
    onDataSetChanged();
    if (!checkInitializationDone() && initializationListener != null) {
      loadNextPage();
    }
  }

  private void onPageFailed(Exception exception)
  {
    isLoading = false;
    InitializationListener listener = initializationListener;
    if (listener != null) {
      initializationListener = null;
      listener.onInitializationFailed(exception);
    }
  }

  /**
   * Calls the pending initialization listener once the wanted item is loaded; true when none waits.
   */
  private boolean checkInitializationDone()
  {
    InitializationListener listener = initializationListener;
    if (listener == null) {
      return true;
    }
    if (isInitialized && (isEndReached || items.size() > initializationPosition)) {
      initializationListener = null;
      listener.onInitialized();
      return true;
    }
    return false;
  }
}
