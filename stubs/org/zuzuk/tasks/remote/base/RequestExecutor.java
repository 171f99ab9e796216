// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.tasks.remote.base;

import com.octo.android.robospice.request.listener.RequestListener;

import org.zuzuk.tasks.base.Task;

public interface RequestExecutor
{
  <T> void executeRequest(Task<T> task, RequestListener<? super T> listener);
}
