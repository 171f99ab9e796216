package jalnenix.rugby.fragments.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import jalnenix.rugby.R;

import org.zuzuk.tasks.TaskExecutorHelper;
import org.zuzuk.tasks.base.Task;
import org.zuzuk.tasks.remote.base.RequestExecutor;
import org.zuzuk.ui.fragments.BaseFragment;

/**
 * Screen filled from requests. On resume, when isLoadingNeeded, loadFragment issues its requests
 * through executeRequest; once all of them (and those issued from their listeners) have come back,
 * onLoaded runs, or onFailed if one failed. With nothing to load, onLoaded runs on each resume.
 * A progress view stands in for the content while a load that is not in background runs, and an
 * error view, which reloads on tap, when a load failed with nothing loaded.
 */
public abstract class LoadingFragment extends BaseFragment implements RequestExecutor {

  private final TaskExecutorHelper taskExecutorHelper = new TaskExecutorHelper();

  private View contentView;
  private View progressView;
  private View errorView;

  private boolean reloadRequested;
  private boolean loading;
  private int pendingRequests;
  private Exception failure;
  // Bumped with each new or destroyed view, so answers to requests of an old view are not counted.
  private int viewGeneration;

  protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  protected abstract void loadFragment();

  /**
   * Whether the content can be shown. A screen with nothing of its own to load is always loaded.
   */
  public boolean isLoaded() {
    return true;
  }

  /**
   * True when a reload was asked for while it could not run, or nothing is loaded yet.
   */
  public boolean isLoadingNeeded() {
    return reloadRequested || !isLoaded();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout root = new FrameLayout(inflater.getContext());
    contentView = createContentView(inflater, root, savedInstanceState);
    root.addView(contentView);

    progressView = new ProgressBar(inflater.getContext());
    root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    TextView errorText = new TextView(inflater.getContext());
    errorText.setText(R.string.oops_error_occurred);
    errorText.setGravity(Gravity.CENTER);
    errorText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reload(false);
      }
    });
    errorView = errorText;
    root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    showViews(View.VISIBLE, View.GONE, View.GONE);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A request the helper dropped while it had no view is not waited for.
    viewGeneration++;
    pendingRequests = 0;
    taskExecutorHelper.onCreate(view.getContext());
  }

  @Override
  public void onResume() {
    super.onResume();
    boolean wasLoading = loading;
    // Answers that came while paused are handed over here and may finish the load.
    taskExecutorHelper.onResume();
    if (wasLoading) {
      return;
    }
    if (isLoadingNeeded()) {
      startLoading(isLoaded());
    } else if (isLoaded()) {
      onLoaded();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    taskExecutorHelper.onPause();
  }

  @Override
  public void onDestroyView() {
    taskExecutorHelper.onDestroy();
    viewGeneration++;
    pendingRequests = 0;
    if (loading) {
      // The dropped requests are asked again for the next view.
      loading = false;
      reloadRequested = true;
    }
    contentView = null;
    progressView = null;
    errorView = null;
    super.onDestroyView();
  }

  /**
   * Loads again now, or on the next resume when not resumed. In background the content stays
   * shown while loading.
   */
  public void reload(boolean isInBackground) {
    if (isResumed()) {
      startLoading(isInBackground);
    } else {
      reloadRequested = true;
    }
  }

  private void startLoading(boolean isInBackground) {
    reloadRequested = false;
    loading = true;
    failure = null;
    onLoadingStarted(isInBackground);
    // Counts as one more pending request while loadFragment runs, so a load issuing no requests,
    // or only ones answered at once, ends right after it.
    pendingRequests++;
    loadFragment();
    onRequestFinished(viewGeneration);
  }

  @Override
  public <T> void executeRequest(Task<T> task, final RequestListener<? super T> listener) {
    final int generation = viewGeneration;
    pendingRequests++;
    taskExecutorHelper.executeRequest(task, new RequestListener<T>() {
      @Override
      public void onRequestFailure(SpiceException spiceException) {
        listener.onRequestFailure(spiceException);
        if (loading && generation == viewGeneration && failure == null) {
          failure = spiceException;
        }
        onRequestFinished(generation);
      }

      @Override
      public void onRequestSuccess(T result) {
        listener.onRequestSuccess(result);
        onRequestFinished(generation);
      }
    });
  }

  private void onRequestFinished(int generation) {
    if (generation != viewGeneration) {
      return;
    }
    pendingRequests--;
    if (pendingRequests == 0 && loading) {
      loading = false;
      if (failure != null) {
        onFailed(failure);
      } else {
        onLoaded();
      }
    }
  }

  public void onLoadingStarted(boolean isInBackground) {
    if (!isInBackground) {
      showViews(View.INVISIBLE, View.VISIBLE, View.GONE);
    }
  }

  public void onLoaded() {
    showViews(View.VISIBLE, View.GONE, View.GONE);
  }

  /**
   * A failed load still shows what is loaded; with nothing loaded the error view is shown.
   */
  public void onFailed(Exception exception) {
    if (isLoaded()) {
      onLoaded();
    } else {
      showViews(View.INVISIBLE, View.GONE, View.VISIBLE);
    }
  }

  private void showViews(int content, int progress, int error) {
    if (contentView != null) {
      contentView.setVisibility(content);
      progressView.setVisibility(progress);
      errorView.setVisibility(error);
    }
  }
}
