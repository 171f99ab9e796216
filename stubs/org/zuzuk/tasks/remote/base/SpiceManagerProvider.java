// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.tasks.remote.base;

import com.octo.android.robospice.SpiceManager;

public interface SpiceManagerProvider
{
  SpiceManager createRemoteSpiceManager();

  SpiceManager createLocalSpiceManager();
}
