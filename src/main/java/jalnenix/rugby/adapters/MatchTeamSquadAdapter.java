/*
 * Shows a match's squads side by side under a header row that is always present, one row per
 * TeamPlayerPair with the home player in one slot and the away player in the other. The header
 * shows both teams' abbreviations and flags, or an empty-squad message when the provider has no
 * pairs. Adapter position n above zero maps to provider index n - 1. Photo taps go through one
 * shared internal listener that reads the player and side back from view tags and forwards them to
 * the listener set by setOnPlayerPhotoClick.
 */
package jalnenix.rugby.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.MatchSummary;
import jalnenix.rugby.api.model.data.enums.PlayingPosition;
import jalnenix.rugby.api.model.data.player.Player;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class MatchTeamSquadAdapter extends RecyclerProviderAdapter<MatchSummary.TeamPlayerPair, ListProvider<MatchSummary.TeamPlayerPair>, RecyclerView.ViewHolder> {

    /**
     * Supplies team abbreviations and flags for the header, and the team passed when picking each
     * player's photo.
     */
    private Match match;

    /**
     * One listener instance is shared by every photo view and depends on the tags written during
     * binding.
     */
    private View.OnClickListener onPlayerPhotoClickInternal;
    private BaseRecyclerAdapter.OnItemClickListener<Player> onPlayerPhotoClick;

    public MatchTeamSquadAdapter(Match match) {
        this.match = match;

        // The outer listener field is read at click time, so setOnPlayerPhotoClick works whether
        // it is called before or after rows are bound.
        this.onPlayerPhotoClickInternal = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayerPhotoClick != null) {
                    // The second argument is the side tag, 0 for home and 1 for away, not an
                    // adapter position.
                    onPlayerPhotoClick.onClick((Player) v.getTag(R.id.data), (Integer) v.getTag(R.id.position));
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1; // 0 => header, 1 => item
    }

    @Override
    public int getItemCount() {
        // Unlike the officials list, the header is always counted, so an empty provider still
        // yields 1 row that carries the empty message.
        return super.getItemCount() + 1; // get plus header
    }

    @Override
    public MatchSummary.TeamPlayerPair getItem(int position) {
        // Position 0 is the header and returns null.
        return position == 0 ? null : super.getItem(position - 1); // get minus header
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.partial_match_squad_header, parent, false);
            holder = new SquadHeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.partial_match_squad_item, parent, false);
            holder = new SquadItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SquadHeaderViewHolder) {

            SquadHeaderViewHolder headerViewHolder = (SquadHeaderViewHolder) holder;

            // Checks the provider's own count, because this adapter's count is never below 1.
            if (super.getItemCount() == 0) {
                // Each branch sets the visibility of every header view, so a recycled header never
                // keeps the look of the other case.
                headerViewHolder.emptyMessage.setVisibility(View.VISIBLE);
                headerViewHolder.emptyMessage.setText(R.string.team_squad_empty_message);
                headerViewHolder.header.setVisibility(View.GONE);
                headerViewHolder.headerBottom.setVisibility(View.GONE);
            } else {
                headerViewHolder.emptyMessage.setVisibility(View.GONE);
                headerViewHolder.header.setVisibility(View.VISIBLE);
                headerViewHolder.headerBottom.setVisibility(View.VISIBLE);
                headerViewHolder.homeTeamName.setText(match.getHomeTeam().getAbbreviation());
                headerViewHolder.awayTeamName.setText(match.getAwayTeam().getAbbreviation());
                // Flag resources are resolved with the header view's context.
                headerViewHolder.homeTeamPhoto.setImageResource(match.getHomeTeam().getFlagId(headerViewHolder.header.getContext()));
                headerViewHolder.awayTeamPhoto.setImageResource(match.getAwayTeam().getFlagId(headerViewHolder.header.getContext()));
            }

        } else {

            super.onBindViewHolder(holder, position - 1); // minus header

            // getItem adds the header offset back, so the adapter position is passed unchanged.
            MatchSummary.TeamPlayerPair item = getItem(position);

            SquadItemViewHolder itemViewHolder = (SquadItemViewHolder) holder;

            // Integer addition runs before string concatenation, so pair position 0 is shown as
            // "1" and 14 as "15".
            itemViewHolder.position.setText(item.position + 1 + "");

            // A missing home player shows the placeholder and hides the name, position and photo
            // views.
            if (item.first == null) {

                itemViewHolder.homeNoPlayer.setVisibility(View.VISIBLE);
                itemViewHolder.homePlayerName.setVisibility(View.GONE);
                itemViewHolder.homePlayerPosition.setVisibility(View.GONE);
                itemViewHolder.homePlayerPhoto.setVisibility(View.GONE);

            } else {

                // Replacements are drawn at half opacity and everyone else fully opaque; alpha is
                // set on every bind so a recycled row does not keep the previous row's fade.
                float alpha = item.first.getPosition() == PlayingPosition.REPLACEMENT ? 0.5f : 1f;

                itemViewHolder.homeNoPlayer.setVisibility(View.GONE);
                itemViewHolder.homePlayerName.setVisibility(View.VISIBLE);
                itemViewHolder.homePlayerName.setAlpha(alpha);
                itemViewHolder.homePlayerPosition.setVisibility(View.VISIBLE);
                itemViewHolder.homePlayerPosition.setAlpha(alpha);
                itemViewHolder.homePlayerPhoto.setVisibility(View.VISIBLE);
                itemViewHolder.homePlayerPhoto.setAlpha(alpha);

                itemViewHolder.homePlayerName.setText(item.first.getPlayer().getName().getShortFullName());
                itemViewHolder.homePlayerPosition.setText(item.first.getPositionLabel());
                // The home team is passed so the photo chosen is the one for that team.
                itemViewHolder.homePlayerPhoto.setUrl(item.first.getPlayer().getPhotoUrlForTeam(match.getHomeTeam()));
                itemViewHolder.homePlayerPhoto.setOnClickListener(onPlayerPhotoClickInternal);
                // These tags are what the shared click listener reads back: the Player under
                // R.id.data and the side under R.id.position.
                itemViewHolder.homePlayerPhoto.setTag(R.id.data, item.first.getPlayer());
                itemViewHolder.homePlayerPhoto.setTag(R.id.position, 0);

            }

            // Same handling as the home side, but using the away team and side tag 1.
            if (item.second == null) {

                itemViewHolder.awayNoPlayer.setVisibility(View.VISIBLE);
                itemViewHolder.awayPlayerName.setVisibility(View.GONE);
                itemViewHolder.awayPlayerPosition.setVisibility(View.GONE);
                itemViewHolder.awayPlayerPhoto.setVisibility(View.GONE);

            } else {

                float alpha = item.second.getPosition() == PlayingPosition.REPLACEMENT ? 0.5f : 1f;

                itemViewHolder.awayNoPlayer.setVisibility(View.GONE);
                itemViewHolder.awayPlayerName.setVisibility(View.VISIBLE);
                itemViewHolder.awayPlayerName.setAlpha(alpha);
                itemViewHolder.awayPlayerPosition.setVisibility(View.VISIBLE);
                itemViewHolder.awayPlayerPosition.setAlpha(alpha);
                itemViewHolder.awayPlayerPhoto.setVisibility(View.VISIBLE);
                itemViewHolder.awayPlayerPhoto.setAlpha(alpha);

                itemViewHolder.awayPlayerName.setText(item.second.getPlayer().getName().getShortFullName());
                itemViewHolder.awayPlayerPosition.setText(item.second.getPositionLabel());
                itemViewHolder.awayPlayerPhoto.setUrl(item.second.getPlayer().getPhotoUrlForTeam(match.getAwayTeam()));
                itemViewHolder.awayPlayerPhoto.setOnClickListener(onPlayerPhotoClickInternal);
                itemViewHolder.awayPlayerPhoto.setTag(R.id.data, item.second.getPlayer());
                itemViewHolder.awayPlayerPhoto.setTag(R.id.position, 1);

            }
        }
    }

    /**
     * Passing null stops click forwarding, since the internal listener checks for it.
     */
    public void setOnPlayerPhotoClick(BaseRecyclerAdapter.OnItemClickListener<Player> onPlayerPhotoClick) {
        this.onPlayerPhotoClick = onPlayerPhotoClick;
    }

    /**
     * Holds the header's empty message, the team block and divider that are toggled against it,
     * and each team's name and flag views.
     */
    private static class SquadHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyMessage;
        private View header;
        private View headerBottom;

        private TextView homeTeamName;
        private TextView awayTeamName;

        private ImageView homeTeamPhoto;
        private ImageView awayTeamPhoto;

        public SquadHeaderViewHolder(View itemView) {
            super(itemView);

            this.emptyMessage = (TextView) itemView.findViewById(R.id.empty_message);

            this.header = itemView.findViewById(R.id.match_detail_layout);
            this.headerBottom = itemView.findViewById(R.id.partial_squad_list_header_divider);

            this.homeTeamName = (TextView) itemView.findViewById(R.id.partial_squad_list_header_home_team_name);
            this.awayTeamName = (TextView) itemView.findViewById(R.id.partial_squad_list_header_away_team_name);

            this.homeTeamPhoto = (ImageView) itemView.findViewById(R.id.partial_squad_list_header_home_team_photo);
            this.awayTeamPhoto = (ImageView) itemView.findViewById(R.id.partial_squad_list_header_away_team_photo);

        }
    }

    /**
     * Holds one row's shared position number and, for each side, the name, position label, photo
     * and no-player placeholder.
     */
    private static class SquadItemViewHolder extends RecyclerView.ViewHolder {

        private TextView position;

        private TextView homePlayerName;
        private TextView awayPlayerName;

        private TextView homePlayerPosition;
        private TextView awayPlayerPosition;

        private LoadingImageView homePlayerPhoto;
        private LoadingImageView awayPlayerPhoto;

        private View homeNoPlayer;
        private View awayNoPlayer;

        public SquadItemViewHolder(View itemView) {
            super(itemView);

            this.position = (TextView) itemView.findViewById(R.id.partial_squad_list_item_position);

            this.homePlayerName = (TextView) itemView.findViewById(R.id.partial_squad_list_item_home_name);
            this.awayPlayerName = (TextView) itemView.findViewById(R.id.partial_squad_list_item_away_name);

            this.homePlayerPosition = (TextView) itemView.findViewById(R.id.partial_squad_list_item_home_position);
            this.awayPlayerPosition = (TextView) itemView.findViewById(R.id.partial_squad_list_item_away_position);

            this.homePlayerPhoto = (LoadingImageView) itemView.findViewById(R.id.partial_squad_list_item_home_photo);
            this.awayPlayerPhoto = (LoadingImageView) itemView.findViewById(R.id.partial_squad_list_item_away_photo);

            this.homeNoPlayer = itemView.findViewById(R.id.partial_squad_list_item_no_home_player);
            this.awayNoPlayer = itemView.findViewById(R.id.partial_squad_list_item_no_away_player);
        }

    }

}
