package jalnenix.rugby.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part that Robolectric leaves out: a started service is created and receives its start
 * commands for real (one instance per class), a bind to a started service reaches that same instance,
 * and stopService destroys it. Work runs on the main looper through a queue, since creating a service
 * idles the looper and may start another. Services of an earlier test's application are
 * dropped, as when its process ends.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContext extends ShadowContextImpl {

    private static final Map<String, ServiceController<? extends Service>> started = new HashMap<>();
    private static final Set<String> requested = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<ServiceConnection, ComponentName> bound = Collections.synchronizedMap(new HashMap<ServiceConnection, ComponentName>());
    private static final ArrayDeque<Runnable> jobs = new ArrayDeque<>();
    private static Application application;
    private static boolean running;
    private static int startId;

    private static synchronized void forApplication() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            started.clear();
            requested.clear();
            bound.clear();
            jobs.clear();
            running = false;
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        final ComponentName component = resolve(intent);
        if (component == null) {
            return super.startService(intent);
        }
        forApplication();
        requested.add(component.getClassName());
        post(new Runnable() {
            @Override
            public void run() {
                ServiceController<? extends Service> controller = started.get(component.getClassName());
                if (controller == null) {
                    controller = Robolectric.buildService(serviceClass(component), intent).create();
                    started.put(component.getClassName(), controller);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
            }
        });
        return component;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        final ComponentName component = resolve(intent);
        if (component == null) {
            return super.stopService(intent);
        }
        forApplication();
        requested.remove(component.getClassName());
        post(new Runnable() {
            @Override
            public void run() {
                ServiceController<? extends Service> controller = started.remove(component.getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        final ComponentName component = resolve(intent);
        forApplication();
        if (component == null || !requested.contains(component.getClassName())) {
            return super.bindService(intent, connection, flags);
        }
        bound.put(connection, component);
        post(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ServiceController<? extends Service> controller = started.get(component.getClassName());
                        if (controller != null && bound.containsKey(connection)) {
                            connection.onServiceConnected(component, controller.get().onBind(intent));
                        }
                    }
                });
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        if (bound.remove(connection) == null) {
            super.unbindService(connection);
        }
    }

    private static ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName component) {
        try {
            return (Class<? extends Service>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(final Runnable job) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(job);
                }
            });
            return;
        }
        jobs.add(job);
        if (running) {
            return;
        }
        running = true;
        try {
            while (!jobs.isEmpty()) {
                jobs.poll().run();
            }
        } finally {
            running = false;
        }
    }
}
