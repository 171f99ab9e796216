/*
 * Base for a full-screen photo pager whose subclasses supply the adapter and the item provider
 * that loading state is read from. A tap on any gallery item flips infoHidden, and the close
 * button, footer and each page's info container follow that flag. They are set by alpha when
 * created and during paging, and they slide out or back when toggled. The flag survives recreation
 * through the saved-state bundle. The close button dismisses the parent fragment, which must be a
 * DialogFragment.
 */
package jalnenix.rugby.fragments.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.BasePhotoGalleryAdapter;
import jalnenix.rugby.adapters.base.BasePagerAdapter;
import jalnenix.rugby.views.GalleryItemNumberIndicator;

import org.zuzuk.providers.base.ItemsProvider;

public abstract class BasePhotoGalleryFragment extends LoadingFragment {

  private static final String INFO_HIDDEN_EXTRA = "INFO_HIDDEN_EXTRA";

  private GalleryItemNumberIndicator indicator;
  private View closeButton;
  private View footer;
  private boolean infoHidden;

  @Override
  public CharSequence getTitle() {
    return getString(R.string.photos);
  }

  @Override
  public boolean isLoaded() {
    return getPlaylistItemListProvider().isInitialized();
  }

  @Override
  public boolean isLoadingNeeded() {
    // Loading is needed while the provider is uninitialized, or whenever the base class asks for
    // it anyway.
    return !getPlaylistItemListProvider().isInitialized() || super.isLoadingNeeded();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Restored here, before onViewCreated, so the adapter and views are set up with the
      // remembered visibility.
      infoHidden = savedInstanceState.getBoolean(INFO_HIDDEN_EXTRA);
    }
  }

  protected abstract BasePhotoGalleryAdapter<?> createAdapterWithProvider();

  protected abstract ItemsProvider<?> getPlaylistItemListProvider();

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_gallery_container, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    BasePhotoGalleryAdapter<?> adapter = createAdapterWithProvider();
    adapter.setInfoHidden(infoHidden);

    adapter.setOnGalleryItemClickListener(new BasePhotoGalleryAdapter.OnGalleryItemClickListener() {
      @Override
      public void onClick() {
        // The flag flips first, so toggleInfoBlock animates toward the new state.
        infoHidden = !infoHidden;
        toggleInfoBlock();
      }
    });

    ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
    pager.setAdapter(adapter);
    // ViewPager keeps up to five pages on each side of the current one, so nearby photos need not
    // be rebuilt while swiping.
    pager.setOffscreenPageLimit(5);
    pager.setPageTransformer(true, new ViewPager.PageTransformer() {
      @Override
      public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // position is the page's offset from the centre in page widths: -1 is one page to the
        // left, 0 is centred, and 1 is one page to the right.
        if (position < -1) {
          // this page is way off-screen to the left
          page.setAlpha(1);
        } else if (position <= 1) {
          // Pages within one width of the centre show or hide their info container according to
          // infoHidden, so pages sliding into view match the current state.
          page.findViewById(R.id.gallery_item_container).setAlpha(infoHidden ? 0f : 1f);
          // pageWidth / 2 is integer division; on a 1080-pixel page at position 0.5, the image is
          // shifted 540 * 0.5 = 270 pixels within its page.
          page.findViewById(R.id.gallery_item_image).setTranslationX(pageWidth / 2 * position);
        } else {
          page.setAlpha(1);
        }
      }
    });

    closeButton = findViewById(R.id.close_button);
    // Only the starting alpha is set here; hiding later moves the views by translation, and
    // showing animates alpha back to 1.
    closeButton.setAlpha(infoHidden ? 0f : 1f);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((DialogFragment) getParentFragment()).dismiss();
      }
    });

    indicator = (GalleryItemNumberIndicator) findViewById(R.id.indicator);
    indicator.setPager(pager);

    footer = findViewById(R.id.gallery_item_footer);
    footer.setAlpha(!infoHidden ? 1f : 0f);

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
    BasePagerAdapter adapter = (BasePagerAdapter) pager.getAdapter();
    // The cache is switched off only around the notifyDataSetChanged call, so the refresh after
    // the configuration change runs without it, and it is re-enabled straight afterwards.
    adapter.setCacheEnabled(false);
    adapter.notifyDataSetChanged();
    adapter.setCacheEnabled(true);
  }

  private void toggleInfoBlock() {
    if (infoHidden) {
      // Hiding slides the close button up and the footer down by their own heights on an
      // accelerating curve; alpha is left as it is.
      closeButton.animate().translationY(-closeButton.getHeight())
          .setInterpolator(new AccelerateInterpolator(2f));
      footer.animate().translationY(footer.getHeight())
          .setInterpolator(new AccelerateInterpolator(2f));
    } else {
      // Showing animates alpha to 1 as well as translation to 0, which also covers views that
      // started hidden at alpha 0 with no offset.
      closeButton.animate().alpha(1f);
      closeButton.animate().translationY(0)
          .setInterpolator(new DecelerateInterpolator(2f));
      footer.animate().alpha(1f);
      footer.animate().translationY(0)
          .setInterpolator(new DecelerateInterpolator(2f));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written with putSerializable and read back with getBoolean, which works because the boolean
    // is stored boxed as a Boolean.
    outState.putSerializable(INFO_HIDDEN_EXTRA, infoHidden);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // View references are dropped so the fragment does not hold the destroyed hierarchy while it
    // lives on.
    releaseViews();
  }

  private void releaseViews() {
    indicator = null;
    closeButton = null;
    footer = null;
  }
}
