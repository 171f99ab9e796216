package com.garsazo.zda.agent.triggers;

/**
 * A rule that fired: the id of its action and the kind of trigger it came from.
 */
public class TriggerEvent
{
  private final int actionId;
  private final int kind;

  public TriggerEvent(int actionId, int kind)
  {
    this.actionId = actionId;
    this.kind = kind;
  }

  public int getActionId()
  {
    return actionId;
  }

  public int getKind()
  {
    return kind;
  }

  @Override
  public String toString()
  {
    return actionId + ":" + kind;
  }
}
