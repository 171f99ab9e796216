// Stand-in for the org.zuzuk helper library (not served by any registry): a robospice request
// that can also run synchronously; written from this project's calls.
package org.zuzuk.tasks.base;

import com.octo.android.robospice.request.SpiceRequest;

public abstract class Task<T> extends SpiceRequest<T>
{
  protected Task(Class<T> resultType)
  {
    super(resultType);
  }

  public Object getCacheKey()
  {
    return null;
  }

  public long getCacheExpiryDuration()
  {
    return -1;
  }

  public T execute() throws Exception
  {
    return loadDataFromNetwork();
  }
}
