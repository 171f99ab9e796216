package jalnenix.rugby.pools;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.fragments.pools.PoolsDataFragment;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class PoolsTest {

    private HomeActivity activity;

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View row(int position) throws Exception {
        RecyclerView list = (RecyclerView) screen().getView().findViewById(R.id.pools_recycler);
        list.scrollToPosition(position);
        ScreenHost.run(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theTablesShowPoolByPoolWithTheFavouriteMarkedAndTapsOpenTheTeamAndThePromo() throws Exception {
        activity = ScreenHost.open(PoolsDataFragment.class, null);
        RecyclerView list = (RecyclerView) screen().getView().findViewById(R.id.pools_recycler);

        // Six teams (pool A, then pool C) and the promo last; only England, the favourite, starred.
        assertEquals(7, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = row(i);
            rows.add(((TextView) row.findViewById(R.id.pools_team_name)).getText()
                    + (row.findViewById(R.id.pools_team_favorite).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        assertEquals("[England*, Australia, Wales, Fiji, New Zealand, Argentina]", rows.toString());

        row(2).findViewById(R.id.pools_team_data).performClick();
        ScreenHost.run(300);
        assertSame(MyTeamMainFragment.class, screen().getClass());
        assertEquals(2, ((TeamConfigInfo) screen().getArguments().getSerializable("TEAM_ARG")).getId());

        activity.getSupportFragmentManager().popBackStackImmediate();
        ScreenHost.run(1500);
        row(6).findViewById(R.id.PROMO_VIEW).performClick();
        ScreenHost.run(300);
        assertSame(WebViewFragment.class, screen().getClass());
        assertEquals("http://content.example/pages/en/tickets.html", screen().getArguments().getString("URL_ARG"));
    }
}
