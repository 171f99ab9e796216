// Stand-in for the simple-fb sign-in library (not served by any registry): only what this project calls.
package com.sromku.simple.fb;

public enum Permission
{
  PUBLIC_PROFILE,
  PUBLISH_ACTION;

  public enum Type
  {
    READ,
    PUBLISH
  }
}
