package com.garsazo.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;

public class AppContext {

    private static Context context = null;
    private static Handler handler = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        AppContext.handler = handler;
    }

    public static boolean checkPermissions(String[] permissions, StringBuffer missing) {
        boolean result = true;
        try {
            if (getContext() != null) {
                String packageName = getContext().getPackageName();
                PackageManager packageManager = getContext().getPackageManager();
                if (StringUtils2.isEmpty(packageName) == false && packageManager != null) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (packageManager.checkPermission(permissions[i], packageName) != PackageManager.PERMISSION_GRANTED) {
                            DebugLog.warn(permissions[i] + " - DENIED");
                            if (missing != null) {
                                result = false;
                                if (missing.length() > 0) {
                                    missing.append(",");
                                }
                                missing.append(permissions[i]);
                            }
                            result = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error("Exception checking permissions - " + e.getMessage());
        }
        return result;
    }
}
