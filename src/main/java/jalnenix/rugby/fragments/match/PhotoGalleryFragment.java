/*
 * Shows a swipeable pager of playlist photos, either from a Playlist passed in the arguments or
 * fetched by id in loadFragment. One ListProvider of playlist items feeds both the adapter and the
 * base class. It is filled in onCreate from the arguments or in loadFragment from the request. The
 * current page index comes from the arguments, is captured from the pager in onPause, is saved
 * with the provider, and is applied to the pager in onLoaded. A bottom banner pushes a web view
 * fragment.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.BasePhotoGalleryAdapter;
import jalnenix.rugby.adapters.MatchDetailsPhotoGalleryAdapter;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.model.content.PlaylistItem;
import jalnenix.rugby.api.requests.content.SinglePlaylistRequest;
import jalnenix.rugby.fragments.base.BasePhotoGalleryFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.providers.base.ItemsProvider;

public class PhotoGalleryFragment extends BasePhotoGalleryFragment {

    private static final String PHOTO_INDEX_ARG = "PHOTO_INDEX_ARG";
    private static final String GALLERY_PLAYLIST_ARG = "GALLERY_PLAYLIST_ARG";
    private static final String PLAYLIST_ID_ARG = "PLAYLIST_ID_ARG";
    private static final String PROVIDER_EXTRA = "PROVIDER_EXTRA";

    /**
     * Arguments for a playlist that is already loaded; photoIndex picks the page shown first.
     */
    public static Bundle createArguments(Playlist galleryPlaylist, int photoIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(PHOTO_INDEX_ARG, photoIndex);
        bundle.putSerializable(GALLERY_PLAYLIST_ARG, galleryPlaylist);
        return bundle;
    }

    /**
     * Arguments for fetching the playlist by id; no index is stored, so getInt yields 0 and the
     * first photo is shown.
     */
    public static Bundle createArguments(int playlistId) {
        Bundle bundle = new Bundle();
        bundle.putInt(PLAYLIST_ID_ARG, playlistId);
        return bundle;
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.fragment_photo_gallery_title);
    }

    private int photoIndex;
    private ListProvider<PlaylistItem> playlistItemListProvider;

    @Override
    protected ItemsProvider<?> getPlaylistItemListProvider() {
        return playlistItemListProvider;
    }

    @Override
    protected BasePhotoGalleryAdapter<?> createAdapterWithProvider() {
        MatchDetailsPhotoGalleryAdapter adapter = new MatchDetailsPhotoGalleryAdapter();
        adapter.setProvider(playlistItemListProvider);
        return adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoIndex = getArguments().getInt(PHOTO_INDEX_ARG);
        // On first creation the provider starts empty; on recreation both the provider and the
        // last viewed index come from saved state, and the saved index overrides the argument.
        if (savedInstanceState == null) {
            playlistItemListProvider = new ListProvider<>();
        } else {
            playlistItemListProvider = (ListProvider<PlaylistItem>) savedInstanceState.getSerializable(PROVIDER_EXTRA);
            photoIndex = savedInstanceState.getInt(PHOTO_INDEX_ARG);
        }
        // A playlist given in the arguments replaces the provider's items even after a restore, so
        // the restored items are reset to that same playlist.
        Playlist galleryPlaylist = (Playlist) getArguments().getSerializable(GALLERY_PLAYLIST_ARG);
        if (galleryPlaylist != null)
            playlistItemListProvider.setItems(galleryPlaylist.getItems());
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsScreen.PhotoGallery.check();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View banner = findViewById(R.id.fragment_photo_gallery_bottom_app_banner);
        banner.setVisibility(View.VISIBLE);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().pushFragment(
                        WebViewFragment.class,
                        WebViewFragment.createArgs("http://www.tournament.example/webview/stackla-general")
                );
            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Passing false jumps straight to the page without a scroll animation, so an index of 3
        // shows the fourth photo at once.
        pager.setCurrentItem(photoIndex, false);
    }

    @Override
    protected void loadFragment() {
        int playlistId = getArguments().getInt(PLAYLIST_ID_ARG);
        // On success the provider's items are replaced by the fetched ones; on failure the
        // provider is left unchanged.
        executeRequest(new SinglePlaylistRequest(playlistId), new RequestListener<Playlist>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(Playlist playlist) {
                playlistItemListProvider.setItems(playlist.getItems());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Reading the page here keeps the index written in onSaveInstanceState in step with the
        // photo last on screen.
        photoIndex = pager.getCurrentItem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The provider is stored as a Serializable, so its items come back on recreation without a
        // new request.
        outState.putSerializable(PROVIDER_EXTRA, playlistItemListProvider);
        outState.putInt(PHOTO_INDEX_ARG, photoIndex);
    }
}
