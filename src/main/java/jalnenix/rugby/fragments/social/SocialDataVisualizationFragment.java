/*
 * Shows a ranked list of social rankings under a chart header. onCreate makes an empty
 * ListProvider, and the adapter built in onViewCreated reads from it. loadFragment later fills
 * that same provider with the fetched entries after sorting and filtering them, so the data can
 * arrive after the list view exists. The header is kept in a field so that onLoaded can show it
 * and onDestroyView can drop it.
 */
package jalnenix.rugby.fragments.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.TweetRankAdapter;
import jalnenix.rugby.api.model.social.SocialRanking;
import jalnenix.rugby.api.model.social.SocialRankings;
import jalnenix.rugby.api.requests.social.SocialRankRequest;
import jalnenix.rugby.fragments.base.AbsListViewFragment;

import org.zuzuk.providers.ListProvider;

public class SocialDataVisualizationFragment extends AbsListViewFragment {

    /**
     * Created once in onCreate and shared by the adapter and the request callback. Replacing it
     * after onViewCreated would cut the list off from the loaded data.
     */
    private ListProvider<SocialRanking> rankings;

    private View header;

    @Override
    public boolean isLoadingNeeded() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        rankings = new ListProvider<SocialRanking>();
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_social_data_visualization, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lv = findViewByType(ListView.class, view);

        // The footer is a frame holding one blank view whose height is the standings item margin,
        // which leaves space under the last row.
        FrameLayout footerLayout = new FrameLayout(view.getContext());
        View viewFooterBottom = new View(view.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.global_standings_item_margin));
        viewFooterBottom.setLayoutParams(layoutParams);
        View viewFooterTop = new View(view.getContext());
        viewFooterTop.setLayoutParams(layoutParams);

        footerLayout.addView(viewFooterBottom);

        header = LayoutInflater.from(view.getContext()).inflate(R.layout.item_social_chart_header, null, false);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        lv.addHeaderView(header);
        lv.addFooterView(footerLayout);

        final TweetRankAdapter adapter = new TweetRankAdapter();
        adapter.setProvider(rankings);
        lv.setAdapter(adapter);
    }

    @Override
    protected void loadFragment() {
        final SocialRankRequest request = new SocialRankRequest();

        executeRequest(request, new RequestListener<SocialRankings>() {
            @Override
            public void onRequestFailure(final SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(SocialRankings socialRankings) {
                // A new ArrayList is built so it can be sorted and pruned without changing the
                // response's own list.
                List<SocialRanking> rankList = new ArrayList<SocialRanking>(socialRankings.getEntries());

                Collections.sort(rankList, new RankComparator());

                // Russia is left out of the shown rankings
                Iterator<SocialRanking> it = rankList.iterator();
                // Iterator.remove is used so that removing entries during traversal does not throw
                // ConcurrentModificationException.
                while (it.hasNext()) {
                    if (it.next().getTeamName().equalsIgnoreCase("russia")) {
                        it.remove();
                    }
                }

                // Setting the items on the provider is how the adapter attached in onViewCreated
                // receives the data.
                rankings.setItems(rankList);
            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // header is assigned in onViewCreated, so this relies on the view still existing when
        // loading finishes.
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    private class RankComparator implements Comparator<SocialRanking> {
        @Override
        public int compare(SocialRanking lhs, SocialRanking rhs) {
            // Sorts by ascending rank. For ranks 2 and 5 the difference is -3, which gives -1, so
            // the rank 2 entry comes first. Equal ranks give 1.
            return (lhs.getRank() - rhs.getRank()) >= 0 ? 1 : -1;
        }
    }

    private void releaseViews() {
        // Clearing the field stops the fragment from holding the destroyed view's header.
        header = null;
    }
}
