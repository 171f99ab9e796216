// Stand-in for FreeWheel's event interface (tv.freewheel.ad.interfaces), which no package registry
// serves; only the members the player SDK calls.
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent
{
  String getType();

  HashMap<String, Object> getData();
}
