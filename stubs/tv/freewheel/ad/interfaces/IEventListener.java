// Stand-in for FreeWheel's event listener interface (tv.freewheel.ad.interfaces), which no package
// registry serves; only the members the player SDK calls.
package tv.freewheel.ad.interfaces;

public interface IEventListener
{
  void run(IEvent event);
}
