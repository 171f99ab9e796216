/*
 * Shows selectable teams with name and flag, dimming every team except the chosen one. With no
 * choice, all rows are fully opaque; once a team is chosen, it stays at full alpha and the others
 * drop to 0.1. setChosenTeamId turns on animation for the rebind it causes. A posted runnable
 * turns the flag off again, so later binds such as scrolling set alpha at once. The last row gets
 * extra bottom padding.
 */
package jalnenix.rugby.adapters;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class TeamSelectingAdapter extends ProviderAdapter<TeamConfigInfo, ListProvider<TeamConfigInfo>> {

    /**
     * Null means no team is chosen yet, and every row is then drawn fully opaque.
     */
    private Integer chosenTeamId;
    private OnTeamSelectedListener onTeamSelectedListenerListener;
    private boolean doAnimation = false;

    public void setOnTeamSelectedListenerListener(OnTeamSelectedListener onTeamSelectedListenerListener) {
        this.onTeamSelectedListenerListener = onTeamSelectedListenerListener;
    }

    public Integer getChosenTeamId() {
        return chosenTeamId;
    }

    /**
     * The Handler is bound to the calling thread's looper. Its runnable runs after the current
     * message, so the flag is true only for binds that happen before then.
     */
    public void setChosenTeamId(int chosenTeamId) {
        this.chosenTeamId = chosenTeamId;
        this.doAnimation = true;
        notifyDataSetChanged();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                doAnimation = false;
            }
        });
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_team, parent, false);
    }

    @Override
    protected void bindView(View view, final TeamConfigInfo team, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap only records the id and informs the listener; it does not call
                // notifyDataSetChanged, so row alpha changes only when the rows are bound again.
                chosenTeamId = team.getId();
                if (onTeamSelectedListenerListener != null) {
                    onTeamSelectedListenerListener.onTeamSelected(team.getId());
                }
            }
        });
        ((TextView) findViewById(view, R.id.team_text)).setText(team.getName());
        Integer flagResource = Helpers.getTeamFlag(view.getContext(), team.getId());
        findViewById(view, R.id.team_flag_view).setBackgroundResource(flagResource);
        // Animates from the view's current alpha to the target, so a team chosen again keeps full
        // alpha while the others fade to 0.1.
        if (doAnimation) {
            ObjectAnimator.ofFloat(view, View.ALPHA, chosenTeamId == null || (chosenTeamId != null && chosenTeamId.intValue() == team.getId()) ? 1.f : 0.1f)
                    .start();
        } else {
            view.setAlpha(chosenTeamId == null || (chosenTeamId != null && chosenTeamId.intValue() == team.getId()) ? 1.f : 0.1f);
        }
        // Padding is reset to zero on the other rows because a recycled view may have been the
        // last row before.
        if (position == getCount() - 1) {
            int bottomPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.team_offset_diameter);
            view.setPadding(0, 0, 0, bottomPadding);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    public interface OnTeamSelectedListener {
        void onTeamSelected(int teamId);
    }
}
