package com.garsazo.zda.client.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garsazo.platform.ipc.IpcCallback;
import com.garsazo.platform.ipc.service.IpcServiceStub;
import com.garsazo.zda.agent.ZdaService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives the app its ZDAEventService: the service starts ZdaService (which then sets the agent up at
 * once), binds to it (in the app's process) and makes each call through its binder; calls made before
 * the binding is up wait for it.
 */
public class ZDAClassFactory
{
  private static EventService service = null;

  public static synchronized ZDAEventService getEventService(Context context)
  {
    if (service == null || service.context != context.getApplicationContext()) {
      service = new EventService(context.getApplicationContext());
    }
    return service;
  }

  /** A call to make on the service binder. */
  private interface Call
  {
    void on(IpcServiceStub stub);
  }

  /**
   * Passes the service's results to an app listener; one per listener while a call holds it. The map
   * keeps neither, so a listener that no call holds, such as a closed screen, can be freed.
   */
  private static class ListenerCallback implements IpcCallback
  {
    private final ZDAEventListener listener;

    ListenerCallback(ZDAEventListener listener)
    {
      this.listener = listener;
    }

    @Override
    public void onError(int error, String reason)
    {
      listener.onError(error, reason);
    }

    @Override
    public void onVersionResponse(String clientVersion)
    {
      listener.onVersionResponse(clientVersion);
    }

    @Override
    public void onAuthenticationComplete(String clientToken)
    {
      listener.onAuthenticationComplete(clientToken);
    }

    @Override
    public void onXmlResponse(int fid, String response)
    {
      listener.onXmlResponse(fid, response);
    }

    @Override
    public void onLocationUpdate(GeoLocation location)
    {
      listener.onLocationUpdate(location);
    }

    @Override
    public void onLocationShotResponse(GeoLocation geoLocation)
    {
      listener.onLocationShotResponse(geoLocation);
    }

    @Override
    public void onMessageNotify(int newMessages, int unreadMessages, int newEvents, int unreadEvents, String[] actions)
    {
      listener.onMessageNotify(newMessages, unreadMessages, newEvents, unreadEvents, actions);
    }

    @Override
    public void onComplete(int status, String data)
    {
      listener.onComplete(status, data);
    }

    @Override
    public void onGetIdentitiesResponse(Identity[] identity)
    {
      listener.onGetIdentitiesResponse(identity);
    }

    @Override
    public void onUpdateIdentityResponse(Identity[] identityResults)
    {
      listener.onUpdateIdentityResponse(identityResults);
    }
  }

  private static class EventService implements ZDAEventService, ServiceConnection
  {
    private final Context context;
    private final Map<ZDAEventListener, WeakReference<IpcCallback>> callbacks = new WeakHashMap<ZDAEventListener, WeakReference<IpcCallback>>();
    private final List<Call> pending = new ArrayList<Call>();
    private IpcServiceStub stub = null;
    private boolean binding = false;

    EventService(Context context)
    {
      this.context = context;
    }

    private void call(Call call)
    {
      IpcServiceStub bound;
      synchronized (this) {
        bound = stub;
        if (bound == null) {
          pending.add(call);
          if (!binding) {
            context.startService(new Intent(context, ZdaService.class));
            binding = context.bindService(new Intent(context, ZdaService.class), this, Context.BIND_AUTO_CREATE);
          }
          return;
        }
      }
      call.on(bound);
    }

    private synchronized IpcCallback callback(ZDAEventListener listener)
    {
      if (listener == null) {
        return null;
      }
      WeakReference<IpcCallback> held = callbacks.get(listener);
      IpcCallback callback = held == null ? null : held.get();
      if (callback == null) {
        callback = new ListenerCallback(listener);
        callbacks.put(listener, new WeakReference<IpcCallback>(callback));
      }
      return callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      List<Call> calls;
      synchronized (this) {
        stub = (IpcServiceStub) binder;
        calls = new ArrayList<Call>(pending);
        pending.clear();
      }
      for (Call call : calls) {
        call.on((IpcServiceStub) binder);
      }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name)
    {
      stub = null;
      binding = false;
    }

    @Override
    public void authenticateUser(final String endpoint, final String uid, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.setValue(endpoint, uid, callback(listener));
        }
      });
    }

    /** The request id is known once the call is made; -1 while the binding is still coming up. */
    @Override
    public int sendXml(final String endpoint, final String xmlData, final ZDAEventListener listener)
    {
      final int[] id = { -1 };
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          id[0] = s.sendRequest(endpoint, xmlData, callback(listener));
        }
      });
      return id[0];
    }

    @Override
    public void toggleLocation(final String endpoint, final boolean enabled, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.setFlag(endpoint, enabled, callback(listener));
        }
      });
    }

    @Override
    public void registerForPush()
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.refresh();
        }
      });
    }

    @Override
    public void setDeveloperMode(final boolean enabled)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.setEnabled(enabled);
        }
      });
    }

    @Override
    public void requestMessageCountUpdate(final String endpoint, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.queryLocation(endpoint, callback(listener));
        }
      });
    }

    @Override
    public void requestLocationShot(final String endpoint, final int level, final int timeout, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.setSchedule(endpoint, level, timeout, callback(listener));
        }
      });
    }

    @Override
    public void getIdentities(final String endpoint, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.queryDevice(endpoint, callback(listener));
        }
      });
    }

    @Override
    public void setIdentityValue(final String endpoint, final String identityTag, final String identityValue,
        final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.setProperty(endpoint, identityTag, identityValue, callback(listener));
        }
      });
    }

    @Override
    public void removeIdentityValue(final String endpoint, final String identityTag, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.removeTag(endpoint, identityTag, callback(listener));
        }
      });
    }

    @Override
    public void getProperty(final String propertyName, final String endpoint, final ZDAEventListener listener)
    {
      call(new Call()
      {
        @Override
        public void on(IpcServiceStub s)
        {
          s.addTag(endpoint, propertyName, callback(listener));
        }
      });
    }
  }
}
