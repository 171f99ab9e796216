/*
 * Shows a squad as a list: an optional head coach row first, then one row per player, or a single
 * placeholder row when the squad has no players. setSquad only stores the squad, and item count,
 * item lookup and view type are all derived from it; view types 0, 1 and 2 map to the placeholder,
 * coach and player layouts.
 */
package jalnenix.rugby.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.player.Manager;
import jalnenix.rugby.api.model.data.squad.Squad;
import jalnenix.rugby.api.model.data.squad.SquadPlayer;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

public class SquadRecycleAdapter extends BaseRecyclerAdapter<SquadPlayer, SquadRecycleAdapter.PersonHolder> {
    private Squad squad;

    public void setSquad(Squad squad) {
        this.squad = squad;
    }

    /**
     * For example, a null squad gives 0, no players gives 1 (only the placeholder, even with a
     * coach), 20 players plus a coach give 21, and 20 players without a coach give 20.
     */
    @Override
    public int getItemCount() {
        if (squad == null) {
            return 0;
        } else if (squad.getPlayers().isEmpty()) {
            return 1;
        } else if (squad.getHeadCoach() != null) {
            return squad.getPlayers().size() + 1;
        } else {
            return squad.getPlayers().size();
        }
    }

    @Override
    public SquadPlayer getItem(int position) {
        // With a coach, position 0 is the coach row, so players are shifted by one: position 3
        // returns players.get(2). Only valid for player positions.
        List<SquadPlayer> players = squad.getPlayers();
        if (squad.getHeadCoach() != null) {
            return players.get(position - 1);
        } else {
            return players.get(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so an empty squad that has a coach shows only the
        // placeholder.
        if (position == 0 && squad.getPlayers().isEmpty()) {
            return 0;
        } else if (position == 0 && squad.getHeadCoach() != null) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case 0:
                layoutId = R.layout.listitem_no_team_announced;
                break;
            case 1:
                layoutId = R.layout.listitem_about_team;
                break;
            case 2:
                layoutId = R.layout.listitem_player;
                break;
            default:
                throw new RuntimeException("Layout for the following viewType is not provided: " +
                        viewType);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PersonHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int type = getItemViewType(position);

        // Type 0 has no case here; the placeholder layout is shown as inflated.
        switch (type) {
            case 1:
                Manager coach = squad.getHeadCoach();
                if (coach != null) {
                    holder.photo.setUrl(coach.getPhotoUrlForTeam(squad.getTeam()));
                    holder.name.setText(coach.getName().getDisplayName());
                    holder.position.setText(coach.getRole());
                    // The coach row is disabled and player rows are enabled explicitly on each
                    // bind.
                    holder.itemView.setEnabled(false);
                }
                break;
            case 2:
                SquadPlayer item = getItem(position);
                holder.photo.setUrl(item.getPlayer().getPhotoUrlForTeam(squad.getTeam()));
                holder.name.setText(item.getPlayer().getName().getDisplayName());
                holder.position.setText(item.getPositionLabel());
                holder.itemView.setEnabled(true);
                break;
        }


    }

    /**
     * One holder type serves all three layouts, finding the photo, name and position views by id
     * in whichever layout was inflated.
     */
    public class PersonHolder extends RecyclerView.ViewHolder {
        private final LoadingImageView photo;
        private final TextView name;
        private final TextView position;

        public PersonHolder(View itemView) {
            super(itemView);
            photo = (LoadingImageView) itemView.findViewById(R.id.squad_list_item_photo);
            name = (TextView) itemView.findViewById(R.id.squad_list_item_name);
            position = (TextView) itemView.findViewById(R.id.squad_list_item_position);
        }
    }
}
