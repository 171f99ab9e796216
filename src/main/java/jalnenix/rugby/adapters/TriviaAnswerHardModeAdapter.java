/*
 * Lists hard-mode trivia results from a ListProvider built over the given list. Each row shows its
 * number from 1 and two icons, one for whether the winner was chosen right and one for the score.
 * It also shows a winner or draw sentence with the year, and the final score.
 */
package jalnenix.rugby.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.database.TriviaItem;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class TriviaAnswerHardModeAdapter extends ProviderAdapter<TriviaItem, ListProvider<TriviaItem>> {

    public TriviaAnswerHardModeAdapter(List<TriviaItem> triviaItems) {

        ListProvider<TriviaItem> triviaItemListProvider = new ListProvider<>();
        triviaItemListProvider.setItems(triviaItems);
        setProvider(triviaItemListProvider);
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_trivia_hard_mode_answer, null);

        return view;
    }

    /**
     * Rows are numbered from 1, so position 0 shows "1". The score line always lists home points
     * before away points.
     */
    @Override
    protected void bindView(View view, TriviaItem triviaItem, int position) {

        ((TextView) view.findViewById(R.id.txt_number)).setText(String.valueOf(position + 1));
        ((ImageView) view.findViewById(R.id.img_success)).setImageResource(triviaItem.isWinnerChosenCorrectly() ?
                R.drawable.ico_trivia_check_right : R.drawable.ico_trivia_check_wrong);
        // Outcome "A", in any case, makes the home team the winner; otherwise the away team is
        // taken. This value is only used in the non-draw branch below.
        String winner = triviaItem.getOutcome().equalsIgnoreCase("A") ? triviaItem.getHomeTeam() : triviaItem.getAwayTeam();
        // The year comes from getTime read as milliseconds, formatted with "yyyy" in the app's
        // chosen locale and parsed back to an int.
        int year = Integer.parseInt(new SimpleDateFormat("yyyy", Settings.Language.get(view.getContext()).getLocale()).format(new Date(triviaItem.getTime())));

        // This check compares with "D" case-sensitively, unlike the case-insensitive "A" checks
        // above.
        if (triviaItem.getOutcome().equals("D")) {
            ((TextView) view.findViewById(R.id.txt_who_wins)).setText(view.getContext().getString(R.string.home_trivia_result_hard_mode_item_draw, year));
        } else {
            ((TextView) view.findViewById(R.id.txt_who_wins))
                    .setText(view.getContext().getString(R.string.home_trivia_result_hard_mode_item_who_wins, year, winner));
        }

        ((ImageView) view.findViewById(R.id.img_score)).setImageResource(triviaItem.isScoreGuessedRight() ? R.drawable.ico_trivia_check_right : R.drawable.ico_trivia_check_wrong);
        ((TextView) view.findViewById(R.id.txt_what_score))
                .setText(view.getContext().getString(R.string.home_trivia_result_item_how_score, triviaItem.getHomeTeamPoints(), triviaItem.getAwayTeamPoints()));
    }
}
