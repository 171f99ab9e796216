/*
 * Hosts a ViewPager of hero items and a CarouselPagerIndicator inside one aspect-ratio frame. Each
 * constructor inflates the carousel layout and hooks the pager so that every selected page is
 * recorded on the HeroItemsAdapter. setProvider then feeds the same list provider to both the
 * adapter and the indicator, and item clicks are handled by the listener set on the adapter.
 */
package jalnenix.rugby.views.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.HeroItemsAdapter;
import jalnenix.rugby.api.model.content.Content;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.views.AspectRatioFrameLayout;

public class HeroCarouselView extends AspectRatioFrameLayout {
    private ViewPager viewPager;
    private CarouselPagerIndicator indicator;
    private HeroItemsAdapter pagerAdapter;


    public HeroCarouselView(Context context) {
        super(context);
        init();
    }

    public HeroCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeroCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false, so the returned root is the layout's own view; addView
        // below attaches it once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_hero_carousel, this, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (CarouselPagerIndicator) view.findViewById(R.id.indicator);

        pagerAdapter = new HeroItemsAdapter();

        addView(view);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.setSelectedItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setProvider(ListProvider<HeroItem<Content>> provider) {
        pagerAdapter.setHeroItems(provider);
        viewPager.setOffscreenPageLimit(1);
        // The adapter is set on the pager before the indicator gets the pager, because setPager
        // reads and casts pagerView.getAdapter() and setProvider then immediately refreshes the
        // dots from it.
        viewPager.setAdapter(pagerAdapter);
        indicator.setPager(viewPager);
        indicator.setProvider(provider);
    }

    public void setOnItemClickListener(HeroItemsAdapter.OnHeroItemClickListener listener) {
        pagerAdapter.setOnHeroItemClickListener(listener);
    }
}
