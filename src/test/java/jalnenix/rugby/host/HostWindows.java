package jalnenix.rugby.host;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for windows: a device shows an added window (the activity's, a dialog's) to the
 * app as visible before its first layout; Robolectric adds it without that flag, so views see a
 * GONE window. show() makes the windows added from then on visible the same way, and those already
 * added too.
 */
public final class HostWindows {

    public static void show() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                HostWindows.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<Object> roots = ReflectionHelpers.getField(global, "mRoots");
        if (!(roots instanceof VisibleRoots)) {
            VisibleRoots visibleRoots = new VisibleRoots();
            visibleRoots.addAll(roots);
            ReflectionHelpers.setField(global, "mRoots", visibleRoots);
            for (Object root : roots) {
                visible(root);
            }
        }
    }

    private static void visible(Object root) {
        if (!ReflectionHelpers.<Boolean>getField(root, "mAppVisible")) {
            ReflectionHelpers.setField(root, "mAppVisible", true);
            ReflectionHelpers.callInstanceMethod(root, "requestLayout");
        }
    }

    /** The window is added (setView) right after its root joins the list, and laid out later. */
    private static class VisibleRoots extends ArrayList<Object> {

        @Override
        public boolean add(final Object root) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    visible(root);
                }
            });
            return super.add(root);
        }
    }
}
