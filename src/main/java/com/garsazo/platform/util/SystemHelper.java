package com.garsazo.platform.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.garsazo.platform.debug.DebugLog;

public class SystemHelper implements SystemApi {

    private static Object lock = new Object();
    private static PowerManager.WakeLock wakeLock = null;
    private static int wakeLockCount = 0;

    public static void ensureWakeLock() {
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZDA");
            }
        }
    }

    @Override
    public double pow(double number, double power) {
        return Math.pow(number, power);
    }

    @Override
    public String getVersion() {
        return "2.8.3";
    }

    @Override
    public String replaceText(String text, String target, String replace) {
        return text.replace(target, replace);
    }

    @Override
    public boolean matchesPattern(String text, String pattern, boolean insensitive) {
        return text.matches(insensitive ? "(?i)" + pattern : pattern);
    }

    @Override
    public byte[] sha1Digest(byte[] data) {
        MessageDigest md;
        byte[] digest = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return digest;
        }
        md.reset();
        md.update(data, 0, data.length);
        digest = md.digest();
        return digest;
    }

    @Override
    public byte[] aesEncrypt(byte[] data, byte[] key) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(data);
        } catch (Exception e) {
            DebugLog.error("AES exception: " + e.getMessage());
        }
        return encrypted;
    }

    @Override
    public double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    @Override
    public void openUrl(String url, String title, String text) {
        try {
            DebugLog.debug("Opening URL '" + url + "'");
            Context context = AppContext.getContext();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (title != null && text != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                int resourceId = context.getResources().getIdentifier("zda_notification", "drawable", context.getPackageName());
                Notification notification = new Notification(resourceId == 0 ? -1 : resourceId, text, System.currentTimeMillis());
                notification.setLatestEventInfo(context, title, text, pendingIntent);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(1, notification);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            DebugLog.error("Error opening URL (" + url + ") - " + e.getMessage());
        }
    }

    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public byte[] aesDecrypt(byte[] data, byte[] key) {
        byte[] decrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypted = cipher.doFinal(data);
        } catch (Exception e) {
            DebugLog.error("AES exception: " + e.getMessage());
        }
        return decrypted;
    }

    @Override
    public String getDiscoveryUrl() {
        return "https://discovery.vendor.example/discovery-service/api/v1/keys/";
    }

    @Override
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getCpuTime() {
        return android.os.Process.getElapsedCpuTime();
    }

    @Override
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public void acquireWakeLock() {
        synchronized (lock) {
            ensureWakeLock();
            wakeLock.acquire();
            DebugLog.debug("Wakelock count = " + (++wakeLockCount));
        }
    }

    @Override
    public void releaseWakeLock() {
        synchronized (lock) {
            ensureWakeLock();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            DebugLog.debug("Wakelock count = " + (--wakeLockCount));
        }
    }

    @Override
    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    @Override
    public long getFreeMemory() {
        long freeMemory;
        Runtime runtime = Runtime.getRuntime();
        freeMemory = runtime.maxMemory() - runtime.totalMemory();
        freeMemory += runtime.freeMemory();
        return freeMemory;
    }
}
