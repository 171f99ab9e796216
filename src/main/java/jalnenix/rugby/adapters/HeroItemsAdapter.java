/*
 * Pages a carousel of hero items, each wrapping a Content that is an Article, Video or Photo. The
 * page count is made far larger than the real item count so the pager can scroll both ways from a
 * middle start. Page positions map back to items with a modulo, and getMiddle gives a start
 * position that lands on item 0. getSelectedPosition and setSelectedItem translate between pager
 * positions and the selected flag stored on each HeroItem. Clicks on article and video pages go to
 * the OnHeroItemClickListener; it is read at click time, so it may be set after binding.
 */
package jalnenix.rugby.adapters;

import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.BasePagerAdapter;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;
import jalnenix.rugby.views.carousel.HeroItem;

import org.zuzuk.providers.ListProvider;

public class HeroItemsAdapter extends BasePagerAdapter {

    /**
     * Null until setHeroItems is called; getRealCount treats null as zero items.
     */
    private ListProvider<HeroItem<Content>> heroItems;
    private OnHeroItemClickListener onHeroItemClickListener;

    public void setHeroItems(final ListProvider<HeroItem<Content>> heroItems) {
        this.heroItems = heroItems;
        notifyDataSetChanged();
    }

    public void setOnHeroItemClickListener(final OnHeroItemClickListener listener) {
        onHeroItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Any non-empty list reports a fixed 100000 pages and an empty or missing one reports
        // none, so the pager asks for no page and the modulo in getItemByPosition never sees a
        // zero count through it.
        return getRealCount() != 0 ? 100000 : 0;
    }

    @NonNull
    private Content getItemByPosition(final int position) {
        // Wraps any virtual position onto a real item: with 3 items, position 49999 reads item
        // 49999 % 3 = 1.
        return heroItems.getItem(position % getRealCount()).getSourceItem();
    }

    public int getRealCount() {
        return heroItems != null ? heroItems.getTotalCount() : 0;
    }

    public int getMiddle() {
        // Rounds 50000 down to a multiple of the real count so that this position maps to item 0:
        // with 3 items, 50000 / 3 = 16666 in integer division, and times 3 that gives 49998.
        return getRealCount() != 0 ? 50000 / getRealCount() * getRealCount() : 0;
    }

    @Override
    protected View newView(@NonNull final ViewGroup container, final int position) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.item_carousel_item, container, false);
    }

    /**
     * Returns the middle plus the index of the first item flagged selected, or just the middle
     * when none is flagged; e.g. 3 items with index 2 selected gives 49998 + 2 = 50000.
     */
    public int getSelectedPosition() {
        if (heroItems == null || heroItems.isEmpty()) {
            return getMiddle();
        }

        for (int i = 0; i < heroItems.getTotalCount(); i++) {
            if (heroItems.getItem(i).isSelected()) {
                return getMiddle() + i;
            }
        }
        return getMiddle();
    }

    @Override
    protected void bindView(final View view, final int position) {
        final Content item = getItemByPosition(position);

        final TextView text = (TextView) view.findViewById(R.id.text_hero_item_item);
        text.setText(item.getTitle());

        // Articles show their lead media: the generic flag drawable when there is none, a photo in
        // the LEAD_IMAGE variant, or a video thumbnail URL. Any other lead media type leaves the
        // image untouched.
        if (item instanceof Article) {
            final Article article = (Article) item;
            final Content leadMedia = article.getLeadMedia();
            if (leadMedia == null) {
                final ImageView image = (ImageView) view.findViewById(R.id.image_hero_item_item);
                image.setImageDrawable(ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.flag_generic, null));
            } else if (leadMedia instanceof Photo) {
                final LoadingImageView image = (LoadingImageView) view.findViewById(R.id.image_hero_item_item);
                image.setPhoto((Photo) leadMedia, new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
            } else if (leadMedia instanceof Video) {
                final LoadingImageView image = (LoadingImageView) view.findViewById(R.id.image_hero_item_item);
                image.setUrl(((Video) leadMedia).getThumbnailUrl());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener is looked up when the click happens, so with no listener set
                    // the click does nothing.
                    if (onHeroItemClickListener != null) {
                        onHeroItemClickListener.onHeroItemClicked(item);
                    }
                }
            });
            view.findViewById(R.id.play_button_hero_item).setVisibility(View.INVISIBLE);
        } else if (item instanceof Video) {
            final LoadingImageView image = (LoadingImageView) view.findViewById(R.id.image_hero_item_item);
            image.setUrl(((Video) item).getThumbnailUrl());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onHeroItemClickListener != null) {
                        onHeroItemClickListener.onHeroItemClicked(item);
                    }
                }
            });
            // Only video pages make the play button visible; article and photo pages set it
            // invisible.
            view.findViewById(R.id.play_button_hero_item).setVisibility(View.VISIBLE);
        } else if (item instanceof Photo) {
            final LoadingImageView image = (LoadingImageView) view.findViewById(R.id.image_hero_item_item);
            image.setPhoto((Photo) item, new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
            // Photo pages get no click listener here and are marked non-clickable.
            view.setClickable(false);
            view.findViewById(R.id.play_button_hero_item).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Flags exactly one item as selected, the one that pos maps to modulo the real count, and
     * clears all the others; e.g. with 3 items pos 50000 selects index 2. With a missing or empty
     * list nothing changes.
     */
    public void setSelectedItem(final int pos) {
        if (heroItems == null || heroItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < heroItems.getTotalCount(); i++) {
            final boolean isSelected = i == pos % getRealCount();
            heroItems.getItem(i).setSelected(isSelected);
        }
    }

    /**
     * Receives the unwrapped Content of the article or video page that was clicked.
     */
    public interface OnHeroItemClickListener {
        void onHeroItemClicked(@NonNull Content item);
    }
}
