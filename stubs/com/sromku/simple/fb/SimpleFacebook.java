// Stand-in for the simple-fb sign-in library (not served by any registry). Facebook's sign-in
// service can't be had here: this stand-in signs nobody in, so a login fails and a publish is refused.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook
{
  private static final String NO_SIGN_IN = "Facebook sign-in is not available";

  private static final SimpleFacebook instance = new SimpleFacebook();
  private static SimpleFacebookConfiguration configuration;

  public static void setConfiguration(SimpleFacebookConfiguration configuration)
  {
    SimpleFacebook.configuration = configuration;
  }

  public static SimpleFacebook getInstance(Activity activity)
  {
    return instance;
  }

  public static SimpleFacebook getInstance()
  {
    return instance;
  }

  public boolean isLogin()
  {
    return false;
  }

  public void login(OnLoginListener listener)
  {
    listener.onFail(NO_SIGN_IN);
  }

  public void publish(Feed feed, boolean withDialog, OnPublishListener listener)
  {
    listener.onException(new IllegalStateException(NO_SIGN_IN));
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
  {
  }
}
