/*
 * Shows a mixed feed of the latest content in a RecyclerView, choosing one of four layouts from
 * each item's runtime class. getViewTypeForPosition turns the item class into a number,
 * getViewForType inflates the layout for that number, and onBindViewHolder fills titles and images
 * using the same numbers. Because of this, the three switches must stay in step. Articles, photos,
 * videos and audio map to types 1 to 4, and any other Content subclass throws
 * IllegalStateException.
 */
package jalnenix.rugby.adapters;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Audio;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.AllContentRequest;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

public class AllLatestContentAdapter extends RugbyLatestAdapter<Content, AllContentRequest.Response> {
    @Override
    public View getViewForType(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_content, parent, false);
                break;
            }
            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_content, parent, false);
                break;
            }
            case 3: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_content, parent, false);
                break;
            }
            case 4: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_content, parent, false);
                break;
            }
            default: {
                // Reached only if getViewTypeForPosition returns a number that has no layout here.
                throw new IllegalStateException("Unsupported type of object");
            }
        }
        return view;
    }

    @Override
    public int getViewTypeForPosition(int position) {
        Content contentEntry = getItem(position);
        // The order of the instanceof checks decides the type for any class that matches more than
        // one branch, and Article is tested first.
        if (contentEntry instanceof Article) {
            return 1;
        } else if (contentEntry instanceof Photo) {
            return 2;
        } else if (contentEntry instanceof Video) {
            return 3;
        } else if (contentEntry instanceof Audio) {
            return 4;
        } else {
            throw new IllegalStateException("Unsupported type of object");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; this method then fills the inflated views according to the
        // type number.
        super.onBindViewHolder(holder, position);

        View view = holder.itemView;
        Content item = getItem(position);

        // The type number shows which casts below are valid; for example, type 2 guarantees the
        // item is a Photo.
        switch (getItemViewType(position)) {
            case 1: {
                ((TextView) findViewById(view, R.id.article_title)).setText(item.getTitle());
                Content leadMedia = ((Article) item).getLeadMedia();
                // An article's image comes from its lead media. A Photo uses the lead-image
                // variant and a Video shows its thumbnail URL. Missing lead media, or any other
                // kind of lead media, falls back to the bundled rugby logo.
                if(leadMedia == null) {
                    ((LoadingImageView) findViewById(view, R.id.image)).setImageDrawable(ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.rugby_logo, null));
                } else if(leadMedia instanceof Photo) {
                    ((LoadingImageView) findViewById(view, R.id.image)).setPhoto((Photo) leadMedia, new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
                } else if(leadMedia instanceof Video) {
                    ((LoadingImageView) findViewById(view, R.id.image)).setUrl(((Video) leadMedia).getThumbnailUrl());
                } else {
                    ((LoadingImageView) findViewById(view, R.id.image)).setImageDrawable(ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.rugby_logo, null));
                }
                break;
            }
            // Photo items use the same lead-image variant chooser that article lead photos use.
            case 2: {
                ((LoadingImageView) findViewById(view, R.id.gallery_item_photo)).setPhoto((Photo) item, new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
                ((TextView) findViewById(view, R.id.photo_title)).setText(item.getTitle());
                break;
            }
            case 3: {
                ((TextView) findViewById(view, R.id.video_title)).setText(item.getTitle());
                ((LoadingImageView) findViewById(view, R.id.video_image)).setUrl(((Video) item).getThumbnailUrl());
                break;
            }
            // Audio items get only a title; this layout has no image to bind.
            case 4: {
                ((TextView) findViewById(view, R.id.audio_title)).setText(item.getTitle());

                break;
            }
        }
    }
}
