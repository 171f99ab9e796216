// Stand-in for the org.zuzuk helper library (not served by any registry): the spice service of
// local (non-network) tasks; written from this project's calls.
package org.zuzuk.tasks.local;

import com.octo.android.robospice.UncachedSpiceService;

public class LocalSpiceService extends UncachedSpiceService
{
}
