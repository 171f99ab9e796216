package jalnenix.rugby.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import jalnenix.rugby.application.App;
import jalnenix.rugby.database.DbManager;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as the launcher does, with Robolectric as its host: the application and the
 * launcher activity come from the manifest, or a link (-Dstart.uri) is delivered as a VIEW intent.
 * The main looper runs in step with real time for -Dstart.seconds (default 8); then the screen is
 * written to target/start.png and its visible text printed. -Dstart.surveyDone=true starts as a
 * user who finished the onboarding survey on an earlier start. Kept out of `mvn test`; run it with
 * `mvn -B test -Dtest=StartApp [-Dstart.uri=LINK] [-Dstart.surveyDone=true]`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MEDIA_MILLIS = 30000;
    private static final Set<String> preparedVideos = new HashSet<>();

    @Test
    public void start() throws Exception {
        // The host's media player: every data source plays for 30 s (video views: see prepareVideos).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 100));

        Application app = RuntimeEnvironment.getApplication();
        LocalServers.start(app);
        if (Boolean.getBoolean("start.surveyDone")) {
            // A returning user: the survey (whose team page can't be skipped) was finished before.
            UserInfo userInfo = new UserInfo();
            userInfo.setTeam(1);
            Settings.UserInfo.set(app, userInfo);
        }
        System.out.println("Application started: " + app.getClass().getName()
                + ", language " + Settings.Language.get(app)
                + ", trivia questions " + DbManager.Instance.getTriviaItems(app).size());

        String link = System.getProperty("start.uri");
        Intent intent = link == null || link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        ComponentName component = intent == null ? null : intent.resolveActivity(app.getPackageManager());
        if (component == null) {
            System.out.println("No activity answers " + (link == null ? "the launcher" : link));
            return;
        }
        intent.setComponent(component);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
        HostWindows.show();
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();

        runInRealTime(activity);
        // A link may open another screen of the app (the player): the host starts it too.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            runInRealTime(activity);
        }

        // A dialog the screen shows (the photo gallery) is on top: its window is the one seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + (decor == activity.getWindow().getDecorView() ? activity.getClass().getSimpleName() : "a dialog of " + activity.getClass().getSimpleName()) + " written to " + png.getAbsolutePath());
        printText(decor);
    }

    private static void runInRealTime(Activity activity) throws InterruptedException {
        long seconds = Long.parseLong(System.getProperty("start.seconds", "8"));
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            HostWindows.show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            prepareVideos(activity.getWindow().getDecorView());
            Thread.sleep(20);
        }
    }

    /**
     * Robolectric's VideoView has no media player: the host reports each video it is given as
     * prepared, with the same duration as other media.
     */
    private static void prepareVideos(View view) {
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            if (video.getVideoURIString() != null && preparedVideos.add(video.getVideoURIString()) && video.getOnPreparedListener() != null) {
                video.setDuration(MEDIA_MILLIS);
                video.getOnPreparedListener().onPrepared(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                prepareVideos(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
