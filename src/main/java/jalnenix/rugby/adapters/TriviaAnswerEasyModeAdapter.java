/*
 * Lists easy-mode trivia results, one row per TriviaItem, from a ListProvider built over the given
 * list. Each row shows a right or wrong icon, a winner label numbered from 1 and a summary made of
 * the year, the winner and the score.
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

public class TriviaAnswerEasyModeAdapter extends ProviderAdapter<TriviaItem, ListProvider<TriviaItem>> {

    public TriviaAnswerEasyModeAdapter(List<TriviaItem> triviaItems) {

        ListProvider<TriviaItem> triviaItemListProvider = new ListProvider<>();
        triviaItemListProvider.setItems(triviaItems);
        setProvider(triviaItemListProvider);
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_trivia_easy_mode_answer, null);

        return view;
    }

    @Override
    protected void bindView(View view, TriviaItem triviaItem, int position) {

        ((ImageView) view.findViewById(R.id.img_success)).setImageResource(triviaItem.isWinnerChosenCorrectly() ?
                R.drawable.ico_trivia_check_right : R.drawable.ico_trivia_check_wrong);
        ((TextView) view.findViewById(R.id.txt_winner)).setText(view.getContext().getString(R.string.home_trivia_result_item_winner, position + 1));

        // Outcome "A", in any case, makes the home team the winner and puts its points first; any
        // other outcome takes the away team. So home 20 and away 15 with "A" gives "20-15", and
        // the same points with another outcome give "15-20".
        String winner = triviaItem.getOutcome().equalsIgnoreCase("A") ? triviaItem.getHomeTeam() : triviaItem.getAwayTeam();
        String loser = triviaItem.getOutcome().equalsIgnoreCase("A") ? triviaItem.getAwayTeam() : triviaItem.getHomeTeam();
        String score = triviaItem.getOutcome().equalsIgnoreCase("A") ? triviaItem.getHomeTeamPoints() + "-" + triviaItem.getAwayTeamPoints() :
                triviaItem.getAwayTeamPoints() + "-" + triviaItem.getHomeTeamPoints();
        // getTime is read as milliseconds for Date, formatted as a four-digit year in the app's
        // chosen locale, then parsed back to an int for the format argument.
        int year = Integer.parseInt(new SimpleDateFormat("yyyy", Settings.Language.get(view.getContext()).getLocale()).format(new Date(triviaItem.getTime())));
        ((TextView) view.findViewById(R.id.txt_total)).setText(view.getContext().getString(R.string.home_trivia_result_easy_mode_item_total, year, winner, score));
    }
}
