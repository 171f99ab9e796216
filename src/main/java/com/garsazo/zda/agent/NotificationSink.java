package com.garsazo.zda.agent;

/**
 * Tells the app about new messages and custom push messages.
 */
public interface NotificationSink
{
  void sendNewMessagesAvailable(String clientId, int totalCount, int unreadCount, int unacknowledgedCount,
      int newCount, String[] guids, String messageId, String messageSubject);

  void sendCustomMessage(String payload);
}
