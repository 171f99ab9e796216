/*
 * Lists photo galleries through the shared latest-content adapter. Each row of view type 1 shows
 * the playlist's cover photo, its title, and a count of its shots.
 */
package jalnenix.rugby.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.requests.content.PhotoGalleryRequest;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

public class LatestPhotoAdapter extends RugbyLatestAdapter<Playlist, PhotoGalleryRequest.Response> {

    @Override
    public int getViewTypeForPosition(final int position) {
        return 1;
    }

    @Override
    public View getViewForType(final ViewGroup parent, final int type) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_latest_photo, parent, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The superclass bind runs first, and only rows whose item view type is 1 are filled in
        // here.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            final View view = holder.itemView;
            final Playlist playlist = getItem(position);
            ((LoadingImageView) findViewById(view, R.id.photo_and_logo_photo))
                    .setPhoto(playlist.getCoverItem(), new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
            ((TextView) findViewById(view, R.id.photo_and_logo_title)).setText(playlist.getTitle());
            ((TextView) findViewById(view, R.id.photo_and_logo_count)).setText(view.getContext().getString(R.string.photo_and_logo_count_shots, playlist.getItems().size()));
        }
    }
}
