/*
 * Shows a match's officials as one header row followed by one row per official from the list
 * provider. Adapter position n above zero maps to provider index n - 1. The header is counted only
 * when the provider is non-empty, so an empty list renders no rows at all.
 */
package jalnenix.rugby.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.MatchSummary;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class MatchTeamOfficialsAdapter extends RecyclerProviderAdapter<MatchSummary.Official, ListProvider<MatchSummary.Official>, RecyclerView.ViewHolder> {

    @Override
    public int getItemViewType(int position) {
        // Only the first row uses the header layout; every later row uses the item layout.
        return position == 0 ? 0 : 1; // 0 => header, 1 => item
    }

    @Override
    public int getItemCount() {
        // Three officials give 4 rows and zero officials give 0, so the header never appears on
        // its own.
        return super.getItemCount() + (super.getItemCount() == 0 ? 0 : 1); // get plus header
    }

    @Override
    public MatchSummary.Official getItem(int position) {
        // Position 0 has no official, so callers must not dereference the result for the header
        // row.
        return position == 0 ? null : super.getItem(position - 1); // get minus header
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.partial_match_official_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.partial_match_official_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row needs no binding; only item rows are filled.
        if (holder instanceof ItemViewHolder) {
            super.onBindViewHolder(holder, position - 1); // minus header

            // getItem applies the header offset itself, so the adapter position is passed here
            // unchanged, not position - 1.
            MatchSummary.Official official = getItem(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Every text and image comes from the nested official object, and the photo is loaded
            // from its URL.
            itemViewHolder.photo.setUrl(official.getOfficial().getRefereePhotoUrl());
            itemViewHolder.name.setText(official.getOfficial().getName().getDisplayName());
            itemViewHolder.position.setText(official.getPosition());

        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the photo, name and position views of one item row so binding avoids repeated
     * lookups.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private LoadingImageView photo;
        private TextView name;
        private TextView position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.photo = (LoadingImageView) itemView.findViewById(R.id.partial_match_official_photo);
            this.name = (TextView) itemView.findViewById(R.id.partial_match_official_name);
            this.position = (TextView) itemView.findViewById(R.id.partial_match_official_position);
        }

    }

}
