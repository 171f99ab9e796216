/*
 * A playback control strip for a MediaController.MediaPlayerControl, made of a play/pause icon, a
 * seek bar scaled to 10000 and elapsed and remaining time labels. Nothing is inflated until
 * setMediaPlayerControl is called. A single-thread executor runs a polling task that resubmits
 * itself about every 100 ms. The task computes progress off the UI thread and posts runnables that
 * update or disable the controls. Play asks AudioFocusManager for focus first, and focus loss
 * pauses playback. Detaching stops the polling loop and shuts the executor down.
 */
package jalnenix.rugby.views.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jalnenix.rugby.R;
import jalnenix.rugby.services.audio.AudioFocusManager;

import org.zuzuk.utils.Lc;

public class MediaPlayerControls extends LinearLayout implements
        AudioFocusManager.AudioFocusListener {

    /**
     * Null until setMediaPlayerControl runs; the click and focus handlers use it without a check.
     */
    private MediaController.MediaPlayerControl mediaPlayerControl;
    private ImageView icon;
    private SeekBar seekBar;
    private TextView timeFromStart;
    private TextView timeTillEnd;

    /**
     * One thread, so the polling task and the stop task queued in onDetachedFromWindow run
     * strictly one after another.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final UpdateRunnable updateRunnable = new UpdateRunnable();
    private final DisableRunnable disableRunnable = new DisableRunnable();
    private final ProgressRunnable progressRunnable = new ProgressRunnable();

    /**
     * Progress on the seek bar's 0–10000 scale, written by the polling thread and read on the UI
     * thread by ProgressRunnable.
     */
    private float progress = 0;
    /**
     * Cleared only on the executor thread; once false, UpdateRunnable stops resubmitting itself.
     */
    private boolean running = true;

    public MediaPlayerControls(Context context) {
        super(context);
    }

    public MediaPlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructors don't inflate, so this must be called before the view is used; each call
     * inflates the layout and starts a polling loop again.
     */
    public void setMediaPlayerControl(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_controls, this, true);
        findViews();
        // The same 10000 scale is used in UpdateRunnable, ProgressRunnable and
        // onStopTrackingTouch.
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView icon = (ImageView) v;
                // Pausing shows the play icon. Starting happens only if audio focus is granted; if
                // it is refused, neither the icon nor playback changes.
                if (mediaPlayerControl.isPlaying()) {
                    toggleIcon(true);
                    mediaPlayerControl.pause();
                } else {
                    final boolean hasAudioFocus = AudioFocusManager.Instance.requestFocus(MediaPlayerControls.this);
                    if (hasAudioFocus) {
                        toggleIcon(false);
                        mediaPlayerControl.start();
                    }
                }
            }
        });
        // Submitting to a shut-down executor throws RejectedExecutionException, hence the guard.
        if (!executor.isShutdown() && !executor.isTerminated()) {
            executor.submit(updateRunnable);
        }
    }

    private void findViews() {
        this.icon = (ImageView) findViewById(R.id.player_icon);
        this.timeFromStart = (TextView) findViewById(R.id.time_from_start);
        this.timeTillEnd = (TextView) findViewById(R.id.time_till_end);
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
    }

    private void toggleIcon(boolean isPause) {
        icon.setImageResource(isPause ? R.drawable.ic_play : R.drawable.ic_pause);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The stop task queues behind the running poll iteration, which still resubmits itself
        // once. The stop task then clears running, and that last iteration sees false and ends the
        // loop. get() blocks the calling UI thread until the flag is cleared.
        if (!executor.isTerminated() && !executor.isShutdown()) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayerControls.this.running = false;
                    }
                }).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        executor.shutdown();
        try {
            // Waits for the final poll iteration, including its sleep, for up to 60 seconds before
            // interrupting it.
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that awaitTermination cleared.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onAudioFocusGained() {
        Lc.d(">>> onAudioFocusGained");
    }

    /**
     * Pauses and shows the play icon; onAudioFocusGained only logs, so playback doesn't resume by
     * itself.
     */
    @Override
    public void onAudioFocusLost() {
        Lc.d(">>> onAudioFocusLost");
        if (mediaPlayerControl.isPlaying()) {
            toggleIcon(true);
            mediaPlayerControl.pause();
        }
    }

    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayerControl != null) {
                final int duration = mediaPlayerControl.getDuration();
                // A zero or negative duration means nothing is known to seek in, so the drag is
                // ignored.
                if (duration > 0) {
                    // E.g. progress 2500 gives 0.25; with a 200000 ms duration that seeks to 50000
                    // ms.
                    final float progress = Integer.valueOf(seekBar.getProgress()).floatValue() / (float) 10000;
                    final float seekPosition = (float) duration * progress;
                    mediaPlayerControl.seekTo(Math.round(seekPosition));
                }
            }
        }
    }

    /**
     * Each run does one poll and then resubmits itself rather than looping, so a queued stop task
     * can run in between. E.g. position 30000 ms of 120000 ms gives progress 2500.
     */
    private class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            if (mediaPlayerControl != null) {
                if (mediaPlayerControl.getDuration() > 0) {
                    final float duration = Integer.valueOf(mediaPlayerControl.getDuration()).floatValue();
                    final float currentPosition = Integer.valueOf(mediaPlayerControl.getCurrentPosition()).floatValue();
                    progress = (float) 10000 * (currentPosition / duration);
                    MediaPlayerControls.this.post(progressRunnable);
                } else {
                    // No positive duration, so the controls are disabled on the UI thread.
                    MediaPlayerControls.this.post(disableRunnable);
                }

                try {
                    // Sets roughly ten updates per second; an interrupt is only printed and the
                    // loop goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (running && !executor.isShutdown() && !executor.isTerminated()) {
                MediaPlayerControls.this.executor.submit(updateRunnable);
            }
        }
    }

    /**
     * Runs on the UI thread, posted by UpdateRunnable whenever the duration is positive.
     */
    private class ProgressRunnable implements Runnable {

        @Override
        public void run() {
            setEnabled(true);
            seekBar.setProgress(Math.round(progress));
            // Buffer percentage 0–100 times 100 maps onto the 0–10000 scale. The secondary
            // progress only grows and is set only once playback progress is above zero.
            final int newBufferProgress = mediaPlayerControl.getBufferPercentage() * 100;
            if (progress > 0 && seekBar.getSecondaryProgress() < newBufferProgress) {
                seekBar.setSecondaryProgress(mediaPlayerControl.getBufferPercentage() * 100);
            }
            // Times come from fresh player reads, not from the progress field.
            final long current = mediaPlayerControl.getCurrentPosition();
            final long tillEnd = mediaPlayerControl.getDuration() - current;

            // E.g. 125500 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "2:05". With a
            // 180000 ms duration the remaining 54500 ms shows as "-0:54".
            final int minutesFromStart = (int) TimeUnit.MILLISECONDS.toMinutes(current);
            final int secondsFromStart = (int) TimeUnit.MILLISECONDS.toSeconds(current) % 60;
            final String timeFromStartString = String.format("%d:%02d", minutesFromStart, secondsFromStart);
            timeFromStart.setText(timeFromStartString);

            final int minutesTillEnd = (int) TimeUnit.MILLISECONDS.toMinutes(tillEnd);
            final int secondsTillEnd = (int) TimeUnit.MILLISECONDS.toSeconds(tillEnd) % 60;
            final String timeTillEndString = String.format("-%d:%02d", minutesTillEnd, secondsTillEnd);
            timeTillEnd.setText(timeTillEndString);
        }
    }

    /**
     * Posted when the player reports no positive duration; ProgressRunnable enables the view
     * again.
     */
    private class DisableRunnable implements Runnable {

        @Override
        public void run() {
            setEnabled(false);
        }
    }
}
