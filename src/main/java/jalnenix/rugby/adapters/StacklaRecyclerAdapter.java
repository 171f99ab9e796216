/*
 * Feeds a RecyclerView of social posts from a paged items provider, with a fixed slot at position
 * 0 for a header view. Every other position shows a post card, a loading row or a single
 * no-content message, and getItemViewType chooses among them. getRealPosition maps adapter
 * positions to provider indices by skipping the header slot. Post bindings send row taps and taps
 * on links inside the message to optional listeners. An analytics event is recorded each time a
 * page after the first finishes loading.
 */
package jalnenix.rugby.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.StacklaSocial;
import jalnenix.rugby.api.model.content.enums.StacklaSourceType;
import jalnenix.rugby.util.NoUnderlineSpannable;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.RequestPagingProvider;
import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.providers.base.OnPageLoadedListener;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class StacklaRecyclerAdapter extends RecyclerProviderAdapter<StacklaSocial, ItemsProvider<StacklaSocial>, RecyclerView.ViewHolder> {

    /**
     * Receives taps on links inside a post's message; dispose clears it.
     */
    private OnLinkClickListener linkClickListener;
    private View header;
    private OnStacklaItemClickListener itemClickListener;
    /**
     * When true, an empty provider shows only the header row and no no-content message.
     */
    private boolean hideEmptyMessage;

    /**
     * Position 0 is always counted for the header. With 10 items this returns 11. With 0 items it
     * returns 2 (header plus message), or 1 when hideEmptyMessage is set.
     */
    @Override public int getItemCount() {
        return super.getItemCount() == 0 ? hideEmptyMessage ? 1 : 2 : super.getItemCount() + 1;
    }

    @Override public void setProvider(final ItemsProvider<StacklaSocial> provider) {
        super.setProvider(provider);
        // Only paging providers report page loads. Page index 0 is the first load, so only later
        // pages count as "load more".
        if (provider instanceof RequestPagingProvider) {
            ((RequestPagingProvider) provider).setOnPageLoadedListener(new OnPageLoadedListener() {
                @Override public void onPageLoaded(int pageIndex, List list) {
                    if (pageIndex != 0) {
                        AnalyticsEvent.StacklaLoadMore.check();
                    }
                }
            });
        }
    }

    /**
     * View types: 2 is a post card, 0 is a loading row, 3 is the no-content message and 1 is the
     * header. Any type not listed falls through to the header holder.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stackla_social, parent, false);
            return new StacklaItemViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_list_text, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        return new HeaderViewHolder(header);
    }

    /**
     * With a header, adapter position 3 maps to provider index 2. Position 0 is the header and is
     * returned unchanged.
     */
    private int getRealPosition(int position) {
        return header != null && position != 0 ? position - 1 : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; the post and no-content cases are then filled in here.
        super.onBindViewHolder(holder, position);
        if (holder instanceof StacklaItemViewHolder) {
            onBindSocialItem((StacklaItemViewHolder) holder, position);
        } else if (getItemViewType(position) == 3) {
            TextView textMessage = (TextView) holder.itemView.findViewById(R.id.item_simple_textview);
            textMessage.setText(R.string.message_no_content);
        }
    }

    @Override public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            // A null item at a real position is drawn as a loading row, which is how
            // not-yet-loaded entries show. An empty provider turns every non-header position into
            // the no-content message.
            return getProvider().getTotalCount() == 0 ? 3 : getItem(getRealPosition(position)) == null ? 0 : 2;
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each child view once, so later bindings of a recycled card need no further lookups.
     */
    static class StacklaItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView tweetTimeView;
        public final TextView nameView;
        public final TextView userView;
        public final TextView messageView;
        public final TextView titleView;
        public final ImageView sourceLogoImageView;
        public final LoadingImageView avatarImageView;
        public final LoadingImageView tweetImageView;

        public StacklaItemViewHolder(View itemView) {
            super(itemView);
            this.tweetTimeView = (TextView) itemView.findViewById(R.id.stackla_tweet_updated_at_textview);
            this.nameView = (TextView) itemView.findViewById(R.id.stackla_user_name_textview);
            this.userView = (TextView) itemView.findViewById(R.id.stackla_tweet_screen_name_textview);
            this.messageView = (TextView) itemView.findViewById(R.id.stackla_tweet_text_textview);
            this.titleView = (TextView) itemView.findViewById(R.id.stackla_title_textview);
            this.sourceLogoImageView = (ImageView) itemView.findViewById(R.id.stackla_source_logo_imageview);
            this.avatarImageView = (LoadingImageView) itemView.findViewById(R.id.stackla_user_avatar_imageview);
            this.tweetImageView = (LoadingImageView) itemView.findViewById(R.id.stackla_tweet_image_imageview);
        }
    }

    /**
     * Binds one post and resets every optional view on each call, because holders are recycled and
     * would otherwise keep the last post's state.
     */
    private void onBindSocialItem(final StacklaItemViewHolder holder, int position) {
        final StacklaSocial item = getItem(getRealPosition(position));
        holder.avatarImageView.setRound(true);
        holder.avatarImageView.setUrl(item.getAvatar());
        final String imageUrl = item.getImage();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onStacklaItemClick(item);
                }
            }
        });
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.tweetImageView.setVisibility(View.VISIBLE);
            holder.tweetImageView.setUrl(imageUrl);
        } else {
            holder.tweetImageView.setVisibility(View.GONE);
        }
        String titleText = item.getTitle();
        if (!TextUtils.isEmpty(titleText)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(titleText);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.tweetTimeView.setText(item.getTimeAgo());
        holder.nameView.setText(item.getName());
        holder.userView.setText("@".concat(item.getUser()));
        // The movement method must be set before setText: with a movement method, TextView stores
        // its text as a Spannable, which the cast below relies on. It also makes link spans
        // clickable.
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting a movement method makes the view focusable, so focus is turned off again here.
        holder.messageView.setFocusable(false);
        holder.messageView.setText(item.getMessage());
        Spannable spannable = (Spannable) holder.messageView.getText();
        URLSpan[] urls = holder.messageView.getUrls();
        // Each auto-detected link is swapped for an underline-free span over the same range. Its
        // tap goes to linkClickListener instead of the span's default handling, and nothing
        // happens if no listener is set.
        for (final URLSpan urlSpan : urls) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            final String url = urlSpan.getURL();
            URLSpan substituteSpan = new NoUnderlineSpannable(url) {
                @Override public void onClick(View widget) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClicked(url);
                    }
                }
            };
            spannable.setSpan(substituteSpan, start, end, 0);
        }
        StacklaSourceType sourceType = item.getSource();
        if (sourceType != null) {
            holder.sourceLogoImageView.setImageResource(sourceType.getResId());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        linkClickListener = null;
    }

    public interface OnStacklaItemClickListener {
        void onStacklaItemClick(StacklaSocial item);
    }

    public interface OnLinkClickListener {
        void onLinkClicked(String url);
    }
}
