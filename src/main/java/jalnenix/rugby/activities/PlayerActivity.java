package jalnenix.rugby.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import jalnenix.rugby.R;
import jalnenix.rugby.fragments.player.AudioFragment;
import jalnenix.rugby.fragments.player.BasePlayerFragment;
import jalnenix.rugby.fragments.player.VideoFragment;

import org.zuzuk.ui.activities.BaseActivity;

/**
 * Full-screen host of the player: AudioFragment when the extras hold an audio item, else
 * VideoFragment; the intent's extras are the fragment's arguments. The fragments finish it.
 */
public class PlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            boolean isAudio = extras != null && extras.containsKey(BasePlayerFragment.AUDIO_ARG);
            Class playerClass = isAudio ? AudioFragment.class : VideoFragment.class;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, Fragment.instantiate(this, playerClass.getName(), extras))
                    .commit();
        }
    }
}
