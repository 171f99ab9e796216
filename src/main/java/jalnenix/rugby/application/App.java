/*
 * Sets up the app process in onCreate. It stores itself as a static instance, clears saved
 * configuration when the installed version code changes, and starts the database, Crashlytics
 * logging, the image loader, audio focus, Facebook settings and Joda time. It also picks the saved
 * language, or one matching the device, and applies it to the resource configuration. It keeps a
 * count of bindings to ApplicationStateService so the service is unbound only when the last holder
 * releases it. It also supplies SpiceManagers for remote JSON requests and for local tasks.
 */
package jalnenix.rugby.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.facebook.SessionDefaultAudience;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.danlew.android.joda.JodaTimeAndroid;

import jalnenix.rugby.BuildVariantConfig;
import jalnenix.rugby.R;
import jalnenix.rugby.database.DbManager;
import jalnenix.rugby.services.ApplicationStateService;
import jalnenix.rugby.services.audio.AudioFocusManager;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.tasks.local.LocalSpiceService;
import org.zuzuk.tasks.remote.base.SpiceManagerProvider;
import org.zuzuk.utils.Lc;

public class App extends Application implements ServiceConnection, SpiceManagerProvider
{
  /**
   * Assigned in onCreate, so getInstance returns null until then.
   */
  private static App instance;

  /**
   * Counts bindConfigService calls not yet matched by unbindConfigService.
   */
  private final AtomicInteger bindCount = new AtomicInteger();

  public static App getInstance()
  {
    return instance;
  }

  // Wipes the stored configuration when the installed version changes
  private void checkVersion()
  {
    try {
      int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      // Boxing the version code and calling equals makes a null stored version count as a change
      // instead of throwing.
      if (!Integer.valueOf(currentVersion).equals(Settings.LatestVersion.get(this))) {
        Settings.Configuration.set(this, null);
        Settings.LatestVersion.set(this, currentVersion);
      }
    }
    catch (PackageManager.NameNotFoundException e) {
      // If the package info can't be read, the configuration is still cleared, but the stored
      // version stays as it was.
      Settings.Configuration.set(this, null);
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
    checkVersion();

    DbManager.Instance.initialize(this);

    Crashlytics.start(this);
    // Routes Lc log output to Crashlytics.log through CrashlyticsLogProcessor below, after
    // Crashlytics has been started.
    Lc.initialize(6, 6, CrashlyticsLogProcessor);

    BuildVariantConfig.initializeUbertesters(this);

    // Disk entries expire after 24 * 60 * 60 = 86400 seconds, one day. The same per-app cache
    // directory is passed as both the main and the reserve directory, and the default display
    // options are built from the shared builder.
    final ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
        .diskCache(new LimitedAgeDiscCache(
            StorageUtils.getIndividualCacheDirectory(this),
            StorageUtils.getIndividualCacheDirectory(this),
            new Md5FileNameGenerator(),
            24 * 60 * 60L))
        .defaultDisplayImageOptions(DisplayImageOptionsBuilder.build())
        .build();
    ImageLoader.getInstance().init(imageLoaderConfig);

    Configuration config = getBaseContext().getResources().getConfiguration();
    Language language = Settings.Language.get(this);
    // When no language is stored, one is chosen from the device locale and saved.
    if (language == null) {
      language = getDefaultLanguage();
      Settings.Language.set(this, language);
    }

    // Resources are updated only when their language differs from the chosen one. For example, if
    // the device is in French and another language is stored, both the default Locale and the
    // resource configuration switch to the stored one.
    if (!config.locale.getLanguage().equals(language.getCode())) {
      Locale locale = new Locale(language.getCode());
      Locale.setDefault(locale);
      config.locale = locale;
      getBaseContext().getResources().updateConfiguration(
          config, getBaseContext().getResources().getDisplayMetrics());
    }

    AudioFocusManager.Instance.init(this);
    setFacebookConfiguration();

    JodaTimeAndroid.init(this);
  }

  /**
   * Images fade in over 300 ms when loaded from the network or disk, but not from memory. Loading
   * waits 100 ms, and images are cached in memory and on disk.
   */
  public static final DisplayImageOptions.Builder DisplayImageOptionsBuilder = new DisplayImageOptions.Builder()
      .cacheOnDisk(true)
      .cacheInMemory(true)
      .displayer(new FadeInBitmapDisplayer(300, true, true, false))
      .delayBeforeLoading(100);

  /**
   * Each call raises the count and binds again. BIND_AUTO_CREATE creates the service if it isn't
   * running. Pair each call with unbindConfigService.
   */
  public void bindConfigService()
  {
    bindCount.incrementAndGet();
    bindService(new Intent(this, ApplicationStateService.class), this, BIND_AUTO_CREATE);
  }

  public void unbindConfigService()
  {
    // unbind only when the last binding is released
    if (bindCount.get() > 0 && bindCount.decrementAndGet() == 0)
      unbindService(this);
  }

  @Override
  public SpiceManager createRemoteSpiceManager()
  {
    // Remote requests run in a service that parses JSON with Jackson 2 over the Google HTTP
    // client.
    return new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);
  }

  @Override
  public SpiceManager createLocalSpiceManager()
  {
    return new SpiceManager(LocalSpiceService.class);
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder binder)
  {
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName)
  {
  }

  /**
   * Returns and saves the first Language whose locale language matches the device default. If none
   * matches, it returns ENGLISH without saving, and onCreate then saves it.
   */
  private Language getDefaultLanguage()
  {
    for (Language language : Language.values()) {
      if (language.getLocale().getLanguage().equals(Locale.getDefault().getLanguage())) {
        Settings.Language.set(this, language);
        return language;
      }
    }

    return Language.ENGLISH;
  }

  private void setFacebookConfiguration()
  {
    // Only the public profile and publish permissions are configured, and because ask-all-at-once
    // is false they are not requested in a single prompt.
    Permission[] permissions = new Permission[]{
        Permission.PUBLIC_PROFILE,
        Permission.PUBLISH_ACTION
    };

    SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        .setAppId(getString(R.string.fb__application_id))
        .setNamespace(getString(R.string.fb__namespace))
        .setPermissions(permissions)
        .setDefaultAudience(SessionDefaultAudience.FRIENDS)
        .setAskForAllPermissionsAtOnce(false)
        .build();

    SimpleFacebook.setConfiguration(configuration);
  }

  /**
   * Passes the level, tag and message of each Lc log call to the Crashlytics log.
   */
  private static final Lc.LogProcessor CrashlyticsLogProcessor = new Lc.LogProcessor() {
    @Override
    public void processLogMessage(int level, String tag, String msg)
    {
      Crashlytics.log(level, tag, msg);
    }
  };
}
