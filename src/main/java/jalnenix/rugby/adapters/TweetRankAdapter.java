/*
 * Shows social ranking rows, each with a team name, a grouped count and a team circle image sized
 * by rank. The circle drawable is looked up at runtime by a name built from the team name, and
 * each row is disabled after binding.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.NumberFormat;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.social.SocialRanking;
import jalnenix.rugby.helpers.Helpers;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class TweetRankAdapter extends ProviderAdapter<SocialRanking, ListProvider<SocialRanking>> {

    private final NumberFormat numberFormat;
    private final String CIRCLE_PREFIX = "circle_";

    public TweetRankAdapter() {

        // Uses the default locale, so 12345 shows as "12,345" in English and with that locale's
        // separator elsewhere.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(true);
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_tweet_ranking, parent, false);

        return view;
    }

    @Override
    protected void bindView(View view, SocialRanking socialRanking, int position) {

        ((TextView) findViewById(view, R.id.team_name)).setText(socialRanking.getTeamName());
        ((TextView) findViewById(view, R.id.tweet_count)).setText(String.valueOf(numberFormat.format(socialRanking.getCount())));
        View teamImage = findViewById(view, R.id.team_image);
        teamImage.setBackgroundResource(getCircleId(view.getContext(), socialRanking.getTeamName()));
        // Width and height both come from the rank, so the circle stays square, and the gravity
        // below centers it.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        Helpers.getTweetRankingCircleSize(view.getResources(), socialRanking.getRank()),
                        Helpers.getTweetRankingCircleSize(view.getResources(), socialRanking.getRank())
                );
        params.gravity = Gravity.CENTER;
        teamImage.setLayoutParams(params);
        view.setEnabled(false);
    }

    private int getCircleId(Context context, String teamName) {

        // "New Zealand" maps to "circle_new_zealand". getIdentifier returns 0 when no drawable has
        // that name, which leaves the image without a background.
        String circleName = CIRCLE_PREFIX + teamName.replace(" ", "_").toLowerCase();
        return context.getResources().getIdentifier(circleName, "drawable", context.getPackageName());
    }
}
