// Stand-in for the simple-fb sign-in library (not served by any registry): only what this project calls.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener
{
  void onLogin();

  void onNotAcceptingPermissions(Permission.Type type);

  void onThinking();

  void onException(Throwable throwable);

  void onFail(String reason);
}
