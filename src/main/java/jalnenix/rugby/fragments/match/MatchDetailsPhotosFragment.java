/*
 * Shows a match's photo gallery as a list of photos plus a promo banner. loadFragment starts the
 * promo load and a gallery request, and the first playlist in the response is kept. Once the base
 * LoadingFragment reports loading done, onLoaded builds the list from that playlist and fills the
 * promo views. The playlist and the promo helper are written to the saved state and read back in
 * onCreate, so a recreated fragment can reuse them. Tapping a photo opens a full-screen gallery
 * dialog at that photo's position.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.MatchDetailsPhotoAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.model.content.PlaylistItem;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.requests.SuccessRequestListener;
import jalnenix.rugby.api.requests.content.MatchPhotoGalleryRequest;
import jalnenix.rugby.api.requests.content.PhotoGalleryRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.common.FullScreenDialogFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.fragments.interfaces.MatchProvider;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.util.PreCachingLayoutManager;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

public class MatchDetailsPhotosFragment extends LoadingFragment implements TopReachedObservable {
    private PromoLoadHelper promoLoader;
    private Match match;
    private Playlist galleryPlaylist;

    @Override
    public boolean isLoadingNeeded() {
        // && binds tighter than ||, so this reads as (!super.isLoadingNeeded() && no playlist) ||
        // promo not loaded; an unloaded promo alone makes loading needed.
        return !super.isLoadingNeeded() && galleryPlaylist == null
                || !promoLoader.isLoaded();
    }

    @Override
    public boolean isTopReached() {
        // Uses the RecyclerView's computed scroll offset rather than its scroll Y; false while no
        // view exists.
        return getView() != null && ((RecyclerView) findViewById(R.id.recyclerView)).computeVerticalScrollOffset() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent must implement MatchProvider; the match is read before super.onCreate runs.
        match = ((MatchProvider) getParentFragment()).getMatch();

        super.onCreate(savedInstanceState);

        // A fresh start gets a new promo helper. After recreation both values come back under the
        // keys written in onSaveInstanceState, and the playlist is null again if it was null when
        // saved.
        if (savedInstanceState == null) {
            promoLoader = new PromoLoadHelper();
        } else {
            galleryPlaylist = (Playlist) savedInstanceState.getSerializable(GALLERY_EXTRA);
            promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable(PROMO_EXTRA);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matchdetails_phtots, container, false);
    }

    @Override
    protected void loadFragment() {
        promoLoader.load(this, ScreenPromoTag.MATCH_PHOTOS);
        executeRequest(new MatchPhotoGalleryRequest(match.getMatchId()), new SuccessRequestListener<PhotoGalleryRequest.Response>() {
            @Override
            public void onRequestSuccess(PhotoGalleryRequest.Response response) {
                // An empty response leaves galleryPlaylist null, which fillPhotos shows as an
                // empty list. Only the first content item is used, and it must be a Playlist or
                // the cast fails.
                if (!response.getContent().isEmpty()) {
                    MatchDetailsPhotosFragment.this.galleryPlaylist = (Playlist) response.getContent().get(0);
                }
            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();

        fillPhotos();

        promoLoader.updatePromoInLayout(
                (LoadingImageView) findViewById(R.id.promoImageView),
                findViewById(R.id.promoImageLayout),
                getBaseActivity(),
                AnalyticsEvent.MatchPromo,
                LabelPhotoVariantChooser.Label.DEFAULT);
    }

    /**
     * Builds a fresh provider, layout manager and adapter on each call, so a repeated onLoaded
     * replaces the previous binding instead of adding to it.
     */
    private void fillPhotos() {
        ListProvider<PlaylistItem> photosProvider = new ListProvider<>();

        RecyclerView photosRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        photosRecyclerView.setLayoutManager(new PreCachingLayoutManager(getActivity()));

        MatchDetailsPhotoAdapter photosAdapter = new MatchDetailsPhotoAdapter();
        photosAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PlaylistItem>() {
            @Override
            public void onClick(PlaylistItem item, int position) {
                // The dialog receives the whole playlist and the tapped index, so it opens at that
                // photo; it is shown through the child fragment manager, tagged with the gallery
                // class's simple name.
                DialogFragment galleryDialog = FullScreenDialogFragment.newInstance(PhotoGalleryFragment.class, PhotoGalleryFragment.createArguments(galleryPlaylist, position));
                galleryDialog.show(getChildFragmentManager(), PhotoGalleryFragment.class.getSimpleName());
            }
        });
        photosAdapter.setProvider(photosProvider);
        photosRecyclerView.setAdapter(photosAdapter);

        // Items are set after the adapter is attached; with no playlist the provider stays empty.
        if (galleryPlaylist != null) {
            photosProvider.setItems(galleryPlaylist.getItems());
        }
    }

    private static final String PROMO_EXTRA = "PROMO_EXTRA";
    private static final String GALLERY_EXTRA = "GALLERY_EXTRA";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the reads in onCreate; both objects go in as Serializable, and the
        // restore casts them back to the same types.
        outState.putSerializable(PROMO_EXTRA, promoLoader);
        outState.putSerializable(GALLERY_EXTRA, galleryPlaylist);
    }
}
