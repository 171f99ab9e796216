// Stand-in for the simple-fb sign-in library (not served by any registry): only what this project calls.
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener
{
  public void onComplete(String response)
  {
  }

  public void onException(Throwable throwable)
  {
  }

  public void onFail(String reason)
  {
  }
}
