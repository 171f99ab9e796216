/*
 * Extends PlayerException with the Player that reported the error, so a listener shared by several
 * players can tell them apart. Each constructor hands its arguments to the matching superclass
 * constructor and stores the player.
 */
package com.calbeto.adk;

import com.calbeto.pdk.error.api.PlayerException;

public class PlayerError
  extends PlayerException
{
  /**
   * Set once by each constructor; no constructor checks it for null.
   */
  private final Player player;
  
  public PlayerError(PlayerException playerException, Player player)
  {
    // Copies message, cause, error type and extra code from the given exception, which must not be
    // null.
    super(playerException.getMessage(), playerException.getCause(), playerException.getPlayerErrorType(), playerException.getPlayerExtraCode());
    this.player = player;
  }
  
  public PlayerError(String message, int playerErrorType, int playerExtraCode, Player player)
  {
    super(message, playerErrorType, playerExtraCode);
    this.player = player;
  }
  
  public PlayerError(String message, Throwable throwable, int playerErrorType, int playerExtraCode, Player player)
  {
    super(message, throwable, playerErrorType, playerExtraCode);
    this.player = player;
  }
  
  public PlayerError(Throwable throwable, int playerErrorType, int playerExtraCode, Player player)
  {
    super(throwable, playerErrorType, playerExtraCode);
    this.player = player;
  }
  
  public PlayerError(int playerErrorType, int playerExtraCode, Player player)
  {
    super(playerErrorType, playerExtraCode);
    this.player = player;
  }
  
  public Player getPlayer()
  {
    return this.player;
  }
}
