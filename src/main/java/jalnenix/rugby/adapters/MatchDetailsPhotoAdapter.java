/*
 * Shows a match's gallery items as photo cards in a RecyclerView, or one empty-message row when
 * the provider is empty. getItemCount and getItemViewType both test only the provider's emptiness,
 * so a list is either all photo rows or that single message row. Each card is given its gallery
 * item in a Runnable posted to a Handler, not during the bind call itself.
 */
package jalnenix.rugby.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.PlaylistItem;
import jalnenix.rugby.views.GalleryItemCardView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class MatchDetailsPhotoAdapter extends RecyclerProviderAdapter<PlaylistItem, ListProvider<PlaylistItem>, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case V_EMPTY_MESSAGE: {
                final View view = inflater.inflate(R.layout.i_empty_message, parent, false);
                // RecyclerView.ViewHolder is abstract, so the message row uses an empty anonymous
                // subclass; its text view is looked up on each bind.
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
                break;
            }
            case V_PHOTO: {
                final View view = inflater.inflate(R.layout.list_item_match_details_photo, parent, false);
                viewHolder = new MatchDetailsPhotoHolder(view);
                break;
            }
            default:
                throw new RuntimeException("View type is not supported: " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        switch (getItemViewType(position)) {
            case V_PHOTO:
                // The Handler is created on the binding thread, and the card receives its item
                // only when the posted Runnable runs on that thread's looper, after
                // onBindViewHolder has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        MatchDetailsPhotoHolder h = (MatchDetailsPhotoHolder) holder;
                        h.photo.setGalleryItem(getItem(position));
                    }
                });
                break;
            case V_EMPTY_MESSAGE:
                TextView messageText = (TextView) holder.itemView.findViewById(R.id.empty_message);
                messageText.setText(R.string.empty_message_no_slideshow_content);
                break;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The answer ignores position: an empty provider makes the one row V_EMPTY_MESSAGE, and a
        // non-empty one makes every row V_PHOTO.
        return getProvider().isEmpty() ? V_EMPTY_MESSAGE : V_PHOTO;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty provider so the message row exists, and otherwise the superclass
        // count.
        return getProvider().isEmpty() ? 1 : super.getItemCount();
    }

    private static final int V_EMPTY_MESSAGE = 0;
    private static final int V_PHOTO = 1;

    private class MatchDetailsPhotoHolder extends RecyclerView.ViewHolder {

        GalleryItemCardView photo;

        public MatchDetailsPhotoHolder(final View itemView) {
            super(itemView);
            photo = (GalleryItemCardView) itemView.findViewById(R.id.gallery_item_card_view);
        }
    }

}
