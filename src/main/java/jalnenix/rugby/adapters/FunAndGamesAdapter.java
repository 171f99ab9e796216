/*
 * Shows promo posters in a RecyclerView list fed by a ListProvider, and puts a single
 * empty-message row in their place when the provider has no items. getItemCount and
 * getItemViewType work together to make that row: with zero provider items the count becomes 1 and
 * position 0 gets V_EMPTY_MESSAGE, so onCreateViewHolder inflates the message layout and
 * onBindViewHolder fills in a fixed string. Otherwise every row is a poster whose image is the
 * promo item's photo in the DEFAULT label variant.
 */
package jalnenix.rugby.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.Promo;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class FunAndGamesAdapter extends RecyclerProviderAdapter<Promo, ListProvider<Promo>, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the two view types that getItemViewType can return are handled; any other value
        // throws, so a new type needs a case here and in onBindViewHolder.
        switch (viewType) {
            case V_POSTER: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rugby_world_cup_poster, parent, false);
                holder = new PromoViewHolder(view);
                break;
            }
            case V_EMPTY_MESSAGE: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_empty_message, parent, false);
                holder = new EmptyMessageViewHolder(view);
                break;
            }
            default:
                throw new RuntimeException("ViewType is not supported: " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case V_POSTER: {
                // The superclass bind runs only for posters, because the empty-message row has no
                // provider item behind it and is filled in entirely here.
                super.onBindViewHolder(holder, position);
                final PromoViewHolder ph = (PromoViewHolder) holder;
                ph.promoImage.setPhoto(getItem(position).getPromoItem(), new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.DEFAULT));
                break;
            }
            case V_EMPTY_MESSAGE: {
                final EmptyMessageViewHolder eh = (EmptyMessageViewHolder) holder;
                eh.emptyMessageTextView.setText(R.string.empty_message_no_fun_and_games_content);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With an empty provider the count is 1 rather than 0, which gives the empty-message row a
        // position to occupy.
        return super.getItemCount() == 0 ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(final int position) {
        // Tests the superclass count, because the overridden count is never 0; e.g. provider size
        // 0 at position 0 gives V_EMPTY_MESSAGE, while provider size 3 gives V_POSTER for
        // positions 0 to 2.
        return position == 0 && super.getItemCount() == 0 ? V_EMPTY_MESSAGE : V_POSTER;
    }

    private static final int V_EMPTY_MESSAGE = 0;
    private static final int V_POSTER = 1;

    public class PromoViewHolder extends RecyclerView.ViewHolder {

        private final LoadingImageView promoImage;

        public PromoViewHolder(final View itemView) {
            super(itemView);
            promoImage = (LoadingImageView) itemView.findViewById(R.id.rugby_world_cup_poster_image);
        }
    }

    public class EmptyMessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView emptyMessageTextView;

        public EmptyMessageViewHolder(final View itemView) {
            super(itemView);
            emptyMessageTextView = (TextView) itemView.findViewById(R.id.empty_message);
        }
    }
}
