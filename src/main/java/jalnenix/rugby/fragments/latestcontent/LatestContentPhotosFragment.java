/*
 * Shows a paged list of photo playlists, using GalleryRequestCreator for paging and
 * LatestPhotoAdapter for the rows. Before the base class sets up the view, a header holding a
 * Stackla photo widget and a "show all" button is placed above the list. The button opens the
 * configured gallery URL in a pushed WebViewFragment and logs an analytics event. Tapping a
 * playlist opens its gallery full screen in a dialog.
 */
package jalnenix.rugby.fragments.latestcontent;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.LatestPhotoAdapter;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.requests.content.PhotoGalleryRequest;
import jalnenix.rugby.api.requests.content.requestcreators.GalleryRequestCreator;
import jalnenix.rugby.fragments.base.PagerRecyclerFragment;
import jalnenix.rugby.fragments.common.FullScreenDialogFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.match.PhotoGalleryFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.StacklaHelper;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.providers.base.PagingTaskCreator;

public class LatestContentPhotosFragment extends PagerRecyclerFragment<Playlist, PhotoGalleryRequest.Response> implements Latest {
    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.section_content));
    }

    @Override
    protected PagingTaskCreator<Playlist, PhotoGalleryRequest.Response> getPagingTaskCreator() {
        return new GalleryRequestCreator();
    }

    @Override
    protected RugbyLatestAdapter<Playlist, PhotoGalleryRequest.Response> getLatestAdapter() {
        return new LatestPhotoAdapter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Inflated with no parent, so its layout params come from the container it is added to
        // below.
        View header = LayoutInflater.from(view.getContext()).inflate(R.layout.view_photo_header, null, false);
        header.findViewById(R.id.button_show_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the app config on every click, not cached, so a config
                // change between clicks is picked up.
                String stacklaUrl = Settings.getConfig(v.getContext())
                        .getUserInterfaceInfo()
                        .getUrlsInfo()
                        .getStacklaLatestPhotosGalleryUrl(v.getContext());
                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(stacklaUrl));
                AnalyticsEvent.LatestAllRWCPhotos.check(stacklaUrl);
            }
        });
        // The header goes in at index 0 of the recycler view's parent, so it sits before the list.
        // This happens before super.onViewCreated, so the header is already in place when the base
        // class configures the view.
        StacklaHelper.loadStacklaWidget(((WebView) header.findViewById(R.id.photo_widget_content)), StacklaHelper.StacklaWidget.LATEST_PHOTOS);
        ((ViewGroup) view.findViewById(R.id.recycler_view).getParent()).addView(header, 0);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onItemClick(Playlist playlist) {
        // The dialog gets only the playlist id, and the gallery loads from that id. It is shown
        // through the child fragment manager, tagged with the gallery class's simple name, so its
        // lifecycle is tied to this fragment.
        DialogFragment galleryDialog = FullScreenDialogFragment.newInstance(PhotoGalleryFragment.class, PhotoGalleryFragment.createArguments(playlist.getId()));
        galleryDialog.show(getChildFragmentManager(), PhotoGalleryFragment.class.getSimpleName());
    }
}
