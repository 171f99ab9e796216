// Stand-in for the simple-fb sign-in library (not served by any registry): only what this project calls.
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

public class SimpleFacebookConfiguration
{
  private final String appId;

  private SimpleFacebookConfiguration(String appId)
  {
    this.appId = appId;
  }

  public String getAppId()
  {
    return appId;
  }

  public static class Builder
  {
    private String appId;

    public Builder setAppId(String appId)
    {
      this.appId = appId;
      return this;
    }

    public Builder setNamespace(String namespace)
    {
      return this;
    }

    public Builder setPermissions(Permission[] permissions)
    {
      return this;
    }

    public Builder setDefaultAudience(SessionDefaultAudience audience)
    {
      return this;
    }

    public Builder setAskForAllPermissionsAtOnce(boolean askForAll)
    {
      return this;
    }

    public SimpleFacebookConfiguration build()
    {
      return new SimpleFacebookConfiguration(appId);
    }
  }
}
