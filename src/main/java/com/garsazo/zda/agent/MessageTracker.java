package com.garsazo.zda.agent;

/**
 * Whether the agent follows the server's message counts (configuration setting 2).
 */
public class MessageTracker
{
  public boolean isEnabled()
  {
    return ZdaAgent.getInstance().getConfigurationManager().getBooleanSetting(2);
  }
}
