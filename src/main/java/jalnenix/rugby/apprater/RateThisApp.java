/*
 * Decides when to ask the user to rate the app, and shows the prompt. onStart records a
 * first-launch time and raises a launch counter in the "RateThisApp" SharedPreferences. It then
 * copies those values, the flags and the thresholds from the app-rater config into static fields.
 * showRateDialogIfNeeded reads only those fields, so it relies on an earlier onStart. The dialog
 * buttons write back to the preferences: rate or no thanks sets opt-out, and later resets the
 * count and date and sets show-later.
 */
package jalnenix.rugby.apprater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

import jalnenix.rugby.R;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.Config;

public class RateThisApp
{
  // When to show the rate dialog (days since install)
  public static int mDaysUntilShow = 7;
  // When to show the rate dialog (number of launches)
  public static int mLaunchesUntilShow = 0;
  // When remind user after # days
  public static int mDaysUntilShowAgain = 7;

  private static final String TAG = RateThisApp.class.getSimpleName();
  /**
   * Holds the last shown dialog weakly, so dismiss() can close it without keeping it in memory.
   */
  private static WeakReference<MaterialDialog> dialogWeakReference;
  /**
   * Copies of the stored values, refreshed on each onStart that finds an app-rater config.
   */
  private static Date mInstallDate = new Date();
  private static int mLaunchTimes = 0;
  private static boolean mOptOut = false;
  private static boolean mShowLater = false;

  public static void dismiss()
  {
    // Does nothing if no dialog was shown or it has already been collected.
    if(dialogWeakReference != null && dialogWeakReference.get() != null)
      dialogWeakReference.get().dismiss();
  }
  public static void onStart(Context mContext) {

    Config config = Settings.getConfig(mContext);
    if(config == null || config.getAppRaterInfo() == null)
      return;

    SharedPreferences pref = mContext.getSharedPreferences("RateThisApp", 0);
    SharedPreferences.Editor editor = pref.edit();
    // A stored 0 means there is no install date yet, either on first run or after the later button
    // removed it, so the current time is saved.
    if(pref.getLong("rta_install_date", 0) == 0){
      Date now = new Date();
      editor.putLong("rta_install_date", now.getTime());
      log("First install: " + now.toString());
    }

    //increment the launch counter
    int launchTimes = pref.getInt("rta_launch_times", 0);
    launchTimes++;
    editor.putInt("rta_launch_times", launchTimes);
    log("Launch times; " + launchTimes);
    // Committed before reading back, so the fields below see the new date and count.
    editor.commit();

    mInstallDate = new Date(pref.getLong("rta_install_date", 0));
    mLaunchTimes = pref.getInt("rta_launch_times", 0);
    mOptOut = pref.getBoolean("rta_opt_out", false);
    mShowLater = pref.getBoolean("rta_show_later", false);

    // Configured values replace the initial thresholds on each successful onStart.
    mDaysUntilShow = config.getAppRaterInfo().getDaysUntilPrompt();
    mLaunchesUntilShow = config.getAppRaterInfo().getUsesUntilPrompt();
    mDaysUntilShowAgain = config.getAppRaterInfo().getDaysUntilRemindingPrompt();

    printStatus(mContext);
  }

  public static void showRateDialogIfNeeded(Context context){
    if(shouldShowRateDialog())
      showRateDialog(context);
  }
  private static boolean shouldShowRateDialog(){
    boolean shouldShow = false;
    // Opt-out overrides everything. Otherwise the launch count is checked first, and only when it
    // falls short does the time elapsed since the stored install date decide.
    if(!mOptOut){
      if(mLaunchTimes >= mLaunchesUntilShow){
        shouldShow = true;
      }else{
        int value = mShowLater ? mDaysUntilShowAgain : mDaysUntilShow;
        // With value 7, the threshold is 7 * 86,400,000 = 604,800,000 ms, so the dialog is due a
        // week after the install date, or after the later button was pressed.
        long timeThreshold = value * 24 * 60 * 60 * 1000L;
        long elapsedTime = new Date().getTime() - mInstallDate.getTime();
        shouldShow = (elapsedTime >= timeThreshold);
      }
    }
    return shouldShow;
  }

  public static void showRateDialog(final Context context){
    // Not cancelable, so the dialog closes only through one of its three buttons.
    MaterialDialog materialDialog = new MaterialDialog.Builder(context)
        .title(R.string.apprater_dialog_title)
        .content(R.string.apprater_dialog_message)
        .positiveText(R.string.apprater_button_rate_it)
        .negativeText(R.string.apprater_button_no_thanks)
        .neutralText(R.string.apprater_button_later)
        .neutralColor(0xFF777B7E)
        .backgroundColor(Color.WHITE)
        .titleColor(Color.BLACK)
        .cancelable(false)
        .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                      super.onPositive(dialog);

                      // Requires Settings.getConfig to still return a config with app-rater info
                      // when the button is pressed.
                      String packageName = Settings.getConfig(context).getAppRaterInfo().getPackageName();
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                      context.startActivity(intent);
                      setOptOut(context, true);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                      super.onNegative(dialog);
                      setOptOut(context, true);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                      super.onNeutral(dialog);
                      // Later removes the install date and launch count and sets show-later. The
                      // next onStart then restarts both from that moment, and the time check uses
                      // mDaysUntilShowAgain.
                      clearSharedPreferences(context);
                    }
                  }
               )
        .build();

    materialDialog.show();
    // Kept after show() so dismiss() can close this dialog later.
    dialogWeakReference = new WeakReference<>(materialDialog);
  }

  private static void clearSharedPreferences(Context context){
    SharedPreferences pref = context.getSharedPreferences("RateThisApp", 0);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean("rta_show_later", true);
    editor.remove("rta_install_date");
    editor.remove("rta_launch_times");
    editor.commit();
  }

  /**
   * Only the stored flag changes. mOptOut picks it up on the next onStart.
   */
  private static void setOptOut(Context context, boolean optOut){
    SharedPreferences pref = context.getSharedPreferences("RateThisApp", 0);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean("rta_opt_out", optOut);
    editor.commit();
  }
  /**
   * Logs the stored values, not the static fields, at verbose level.
   */
  private static void printStatus(Context context){
    SharedPreferences pref = context.getSharedPreferences("RateThisApp", 0);
    log("*** RateThisApp Status ***");
    log("Install Date: " +new Date(pref.getLong("rta_install_date", 0)));
    log("Launch Times: " +pref.getInt("rta_launch_times", 0 ));
    log("Opt out: " + pref.getBoolean("rta_opt_out", false));
  }
  private static void log(String message){
    Log.v(TAG, message);
  }

}
