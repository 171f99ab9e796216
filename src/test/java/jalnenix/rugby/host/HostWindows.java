package jalnenix.rugby.host;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for windows: on a device the views of an added window (the activity's, a
 * dialog's) see it visible from their first layout; under Robolectric they see a GONE window. show()
 * tells the views of each window, already added or added from then on, as they are attached, that
 * their window is visible. The window itself is left as Robolectric has it. The host calls it before
 * an activity starts, since starting one already runs the main looper.
 */
public final class HostWindows {

    public static void show() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                HostWindows.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        if (!(views instanceof VisibleWindows)) {
            VisibleWindows visibleWindows = new VisibleWindows();
            visibleWindows.addAll(views);
            ReflectionHelpers.setField(global, "mViews", visibleWindows);
            for (View view : views) {
                visibleWhenAttached(view);
                visible(view);
            }
        }
    }

    /** A window's views are attached on its first layout, which then measures them. */
    private static void visibleWhenAttached(final View window) {
        window.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                visible(window);
            }

            @Override
            public void onWindowDetached() {
            }
        });
    }

    private static void visible(View window) {
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null && ReflectionHelpers.<Integer>getField(attachInfo, "mWindowVisibility") != View.VISIBLE) {
            ReflectionHelpers.setField(attachInfo, "mWindowVisibility", View.VISIBLE);
            window.dispatchWindowVisibilityChanged(View.VISIBLE);
        }
    }

    private static class VisibleWindows extends ArrayList<View> {

        @Override
        public boolean add(View window) {
            visibleWhenAttached(window);
            return super.add(window);
        }
    }
}
