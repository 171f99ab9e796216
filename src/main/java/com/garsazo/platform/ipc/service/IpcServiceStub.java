package com.garsazo.platform.ipc.service;

import android.os.Binder;

import com.garsazo.platform.ipc.IpcCallback;
import com.garsazo.zda.client.api.CustomDataItemIpc;

/**
 * The agent service's binder: the calls a client bound to the service makes (in the service's
 * process, so the binder is used directly).
 */
public abstract class IpcServiceStub extends Binder
{
  public abstract int sendRequest(String key, String value, IpcCallback listener);

  public abstract void startSession(String key, IpcCallback listener);

  public abstract void stopSession(String key, IpcCallback listener);

  public abstract void queryLocation(String key, IpcCallback listener);

  public abstract void queryStatus(IpcCallback listener);

  public abstract void queryConfig(IpcCallback listener);

  public abstract void refresh();

  public abstract void setClientId(String clientId);

  public abstract void addTag(String key, String value, IpcCallback listener);

  public abstract void removeTag(String key, String value, IpcCallback listener);

  public abstract void queryDevice(String key, IpcCallback listener);

  public abstract void subscribe(String key, IpcCallback listener);

  public abstract void unsubscribe(String key, IpcCallback listener);

  public abstract void setValue(String key, String value, IpcCallback listener);

  public abstract void setOption(String key, String option, String value, IpcCallback listener);

  public abstract void setProperty(String key, String name, String value, IpcCallback listener);

  public abstract void sendCustomData(String key, CustomDataItemIpc[] ipcItems, int timeout, IpcCallback listener);

  public abstract void setEnabled(boolean on);

  public abstract void setFlag(String key, boolean enabled, IpcCallback listener);

  public abstract void setPeriod(String key, int period, IpcCallback listener);

  public abstract void setSchedule(String key, int period, int count, IpcCallback listener);
}
