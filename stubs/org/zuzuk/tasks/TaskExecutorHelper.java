// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.tasks;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.zuzuk.tasks.base.Task;
import org.zuzuk.tasks.remote.base.RequestExecutor;
import org.zuzuk.tasks.remote.base.SpiceManagerProvider;
import org.zuzuk.utils.Lc;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs requests on the application's remote spice manager, between onCreate and onDestroy.
 * Requests issued while others are pending (also from their listeners) form one group: its first
 * request calls onLoadingStarted of a new createTemporaryTask(), and when its last one has ended
 * (after its listener ran) the task gets onLoaded(), or onFailed(e) if any request failed.
 * Answers that come while paused are held until onResume.
 */
public class TaskExecutorHelper implements RequestExecutor
{
  private SpiceManager spiceManager;
  private boolean isPaused = true;
  private final List<Runnable> heldAnswers = new ArrayList<>();
  // Raised by onDestroy, so answers of requests made before it are dropped.
  private int generation;

  private AggregationTask groupTask;
  private int pendingCount;
  private Exception groupFailure;

  public void onCreate(Context context)
  {
    spiceManager = ((SpiceManagerProvider) context.getApplicationContext()).createRemoteSpiceManager();
    spiceManager.start(context);
  }

  public void onResume()
  {
    isPaused = false;
    while (!isPaused && !heldAnswers.isEmpty()) {
      heldAnswers.remove(0).run();
    }
  }

  public void onPause()
  {
    isPaused = true;
  }

  public void onDestroy()
  {
    generation++;
    heldAnswers.clear();
    groupTask = null;
    pendingCount = 0;
    if (spiceManager != null && spiceManager.isStarted()) {
      spiceManager.shouldStop();
    }
    spiceManager = null;
  }

  public AggregationTask createTemporaryTask()
  {
    return new DefaultTemporaryTask();
  }

  @Override
  public <T> void executeRequest(Task<T> task, final RequestListener<? super T> listener)
  {
    if (spiceManager == null) {
      Lc.w("Request dropped: executor not created: " + task);
      return;
    }
    pendingCount++;
    if (pendingCount == 1) {
      groupTask = createTemporaryTask();
      groupFailure = null;
      groupTask.onLoadingStarted(false);
    }
    final int requestGeneration = generation;
    RequestListener<T> answerListener = new RequestListener<T>()
    {
      @Override
      public void onRequestSuccess(final T result)
      {
        onAnswer(requestGeneration, null, new Runnable()
        {
          @Override
          public void run()
          {
            listener.onRequestSuccess(result);
          }
        });
      }

      @Override
      public void onRequestFailure(final SpiceException exception)
      {
        onAnswer(requestGeneration, exception, new Runnable()
        {
          @Override
          public void run()
          {
            listener.onRequestFailure(exception);
          }
        });
      }
    };
    Object cacheKey = task.getCacheKey();
    if (cacheKey != null) {
      spiceManager.execute(task, cacheKey, task.getCacheExpiryDuration(), answerListener);
    }
    else {
      spiceManager.execute(task, answerListener);
    }
  }

  private void onAnswer(final int requestGeneration, final Exception failure, final Runnable callListener)
  {
    if (requestGeneration != generation) {
      return;
    }
    Runnable answer = new Runnable()
    {
      @Override
      public void run()
      {
        callListener.run();
        if (requestGeneration == generation) {
          onRequestEnded(failure);
        }
      }
    };
    if (isPaused) {
      heldAnswers.add(answer);
    }
    else {
      answer.run();
    }
  }

  private void onRequestEnded(Exception failure)
  {
    if (failure != null) {
      groupFailure = failure;
    }
    pendingCount--;
    if (pendingCount == 0) {
      AggregationTask task = groupTask;
      groupTask = null;
      if (groupFailure != null) {
        task.onFailed(groupFailure);
      }
      else {
        task.onLoaded();
      }
    }
  }

  /**
   * A group task that does nothing; subclasses override the callbacks they need.
   */
  public static class DefaultTemporaryTask implements AggregationTask
  {
    @Override
    public void onLoadingStarted(boolean isInBackground)
    {
    }

    @Override
    public void onLoaded()
    {
    }

    @Override
    public void onFailed(Exception exception)
    {
    }
  }
}
