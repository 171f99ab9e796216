/*
 * Lists news articles through the shared latest-content adapter, giving each one a title and a
 * lead image. This class reports view type 1 for every position and inflates the news row for it;
 * rows whose final view type is something else are left to the superclass bind.
 */
package jalnenix.rugby.adapters;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.NewsRequest;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

public class LatestNewsAdapter extends RugbyLatestAdapter<Article, NewsRequest.Response> {

    @Override
    public int getViewTypeForPosition(final int position) {
        return 1;
    }

    @Override
    public View getViewForType(final ViewGroup parent, final int type) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_latest_news, parent, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The superclass bind runs first, and the row-specific fields are filled in only when the
        // item view type is 1.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            final View view = holder.itemView;
            Article article = getItem(position);
            if (getItemViewType(position) != 0) {
                ((TextView) findViewById(view, R.id.news_title)).setText(article.getTitle());
                final Content leadMedia = article.getLeadMedia();
                // The image is chosen from the lead media: null and unrecognised types both fall
                // back to the generic flag drawable, a Photo loads its LEAD_IMAGE variant, and a
                // Video loads its thumbnail URL.
                if (leadMedia == null) {
                    ((ImageView) findViewById(view, R.id.news_image))
                            .setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), R.drawable.flag_generic, null));
                } else if (leadMedia instanceof Photo) {
                    ((LoadingImageView) findViewById(view, R.id.news_image))
                            .setPhoto((Photo) leadMedia, new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
                } else if (leadMedia instanceof Video) {
                    ((LoadingImageView) findViewById(view, R.id.news_image)).setUrl(((Video) leadMedia).getThumbnailUrl());
                } else { // unknown lead media type
                    ((ImageView) findViewById(view, R.id.news_image))
                            .setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), R.drawable.flag_generic, null));
                }
            }
        }
    }
}
