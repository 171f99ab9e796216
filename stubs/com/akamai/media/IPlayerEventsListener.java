// Stand-in for the Akamai media player's event listener interface (com.akamai.media), which no
// package registry serves; only the members the player SDK calls.
package com.akamai.media;

public interface IPlayerEventsListener
{
  /**
   * 0 position update/started, 1 stopped, 2 end of a load block, 3 error, 13 loaded.
   */
  boolean onPlayerEvent(int eventType);

  /**
   * 10 seek finished.
   */
  boolean onPlayerExtendedEvent(int eventType, int arg1, int arg2);
}
