/*
 * Binds StacklaSocial posts into list rows showing avatar, optional image, time, name, @user and
 * message text. Links in the message are replaced with spans that send their URL to an optional
 * OnLinkClickListener, and a tap on the row goes to an optional OnStacklaItemClickListener. Both
 * listener types are declared on StacklaRecyclerAdapter and are read when a click happens, so
 * setting them after rows are bound still takes effect.
 */
package jalnenix.rugby.adapters;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.StacklaSocial;
import jalnenix.rugby.util.NoUnderlineSpannable;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class StacklaAdapter extends ProviderAdapter<StacklaSocial, ItemsProvider<StacklaSocial>> {
    private StacklaRecyclerAdapter.OnLinkClickListener linkClickListener;
    private StacklaRecyclerAdapter.OnStacklaItemClickListener stacklaItemClickListener;

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_twitter, parent,
                false);
    }

    public void setLinkClickListener(StacklaRecyclerAdapter.OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    @Override
    protected void bindView(View view, final StacklaSocial item, int position) {
        TextView time = (TextView) view.findViewById(R.id.list_item_twitter_time);
        TextView title = (TextView) view.findViewById(R.id.list_item_twitter_title);
        TextView subTitle = (TextView) view.findViewById(R.id.list_item_twitter_subtitle);
        TextView text = (TextView) view.findViewById(R.id.list_item_twitter_text);

        // A fresh listener is set on every bind, so a reused row reports the item currently bound
        // to it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stacklaItemClickListener != null) {
                    stacklaItemClickListener.onStacklaItemClick(item);
                }
            }
        });

        LoadingImageView avatar = (LoadingImageView) view.findViewById(R.id.list_item_twitter_avatar);
        LoadingImageView image = (LoadingImageView) view.findViewById(R.id.list_item_twitter_image);

        avatar.setRound(true);
        avatar.setUrl(item.getAvatar());

        String itemImage = item.getImage();

        // Visibility is set on every bind because a reused row may have had an image before; rows
        // with no image collapse it with GONE.
        if (!TextUtils.isEmpty(itemImage)) {
            image.setVisibility(View.VISIBLE);
            image.setUrl(itemImage);
        } else {
            image.setVisibility(View.GONE);
        }

        time.setText(item.getTimeAgo());
        title.setText(item.getName());
        subTitle.setText("@".concat(item.getUser()));

        // The movement method dispatches taps to the clickable spans; setting it makes the view
        // focusable, so focusable is cleared afterwards, and this order matters.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setFocusable(false);
        text.setText(item.getMessage());

        // Replace the default link spans with ones that report clicks to the listener
        Spannable spans = (Spannable) text.getText();
        // Collects the link spans present in the text just set.
        URLSpan[] urls = text.getUrls();
        for (final URLSpan url : urls) {
            int start = spans.getSpanStart(url);
            int end = spans.getSpanEnd(url);
            spans.removeSpan(url);
            // Each replacement keeps the original range and URL, and its onClick only forwards the
            // URL, doing nothing when no link listener is set.
            NoUnderlineSpannable noUnderline = new NoUnderlineSpannable(url.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClicked(url.getURL());
                    }
                }
            };
            spans.setSpan(noUnderline, start, end, 0);
        }
    }

    public void setOnStacklaClickListener(StacklaRecyclerAdapter.OnStacklaItemClickListener onStacklaItemClickListener) {
        this.stacklaItemClickListener = onStacklaItemClickListener;
    }
}
