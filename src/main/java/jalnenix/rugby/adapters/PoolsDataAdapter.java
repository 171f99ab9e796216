/*
 * Lists pool standings, one PoolsEventEntry per team row, under sticky headers grouped by pool,
 * with an expandable stats area in each row. Binding fills the team name, flag, favourite star and
 * result figures, then restores the row's expanded or collapsed look from the flag stored on its
 * entry and attaches click handlers. Tapping the arrow flips that flag and runs height, fade and
 * background colour animations together, with the arrow disabled until the fade ends. Header ids
 * come from the last character of each entry's pool label, and header colour comes from its pool.
 */
package jalnenix.rugby.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.BasePromoRecyclerAdapter;
import jalnenix.rugby.api.model.data.EventTableEntry;
import jalnenix.rugby.application.App;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.views.PoolsEventEntry;

import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

/**
 * Implements the sticky-headers adapter interface so a pool label can be pinned above the rows
 * that share its header id.
 */
public class PoolsDataAdapter extends BasePromoRecyclerAdapter<PoolsEventEntry, ItemsProvider<PoolsEventEntry>,
        PoolsDataAdapter.PoolDataViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * This class's own listener field, read at click time by the team area of each row.
     */
    private BaseRecyclerAdapter.OnItemClickListener<PoolsEventEntry> itemClickListener;
    /**
     * Read once in the constructor; each bound row compares its team id with this value to decide
     * whether the star shows.
     */
    private int favoriteTeamId;
    /**
     * Pixel height of the open stats area and the end value of the expand height animation.
     */
    private int expandedHeight;
    /**
     * collapseColor and expandColor are the row backgrounds for the two states and the endpoints
     * of the colour animation.
     */
    private int collapseColor;
    private int expandColor;

    /**
     * Indexed 0 to 3 for pools A to D in onBindHeaderViewHolder.
     */
    private int[] labelColors = new int[] {R.color.pool_color_a, R.color.pool_color_b, R.color.pool_color_c, R.color.pool_color_d};

    public PoolsDataAdapter(Context context, PromoLoadHelper promoLoader) {
        super(promoLoader);
        favoriteTeamId = Settings.UserInfo.get(context).getTeamId();
        Resources resources = context.getResources();
        expandedHeight = resources.getDimensionPixelSize(R.dimen.pools_expand_height);
        collapseColor = resources.getColor(R.color.pool_item_collapse_bkg_color);
        expandColor = resources.getColor(R.color.pool_item_expand_bkg_color);
    }

    /**
     * This method and onBindItemViewHolder are the base class's item hooks, so neither checks view
     * types itself.
     */
    @Override
    public PoolDataViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View listItemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pools_data, parent, false);
        return new PoolDataViewHolder(listItemView);
    }

    @Override
    public void onBindItemViewHolder(PoolDataViewHolder holder, int position) {
        PoolsEventEntry item = getItem(position);
        EventTableEntry eventTableEntry = item.getEventTableEntry();
        holder.teamName.setText(eventTableEntry.getTeam().getName());
        // The flag resource is looked up from the team id, using the application instance as
        // context.
        holder.teamLogo.setImageResource(Helpers.getTeamFlag(App.getInstance(), eventTableEntry.getTeam().getId()));

        // GONE rather than INVISIBLE, so rows of teams that are not the favourite keep no empty
        // space for the star.
        holder.star.setVisibility(
                eventTableEntry.getTeam().getId() == favoriteTeamId ? View.VISIBLE : View.GONE);

        int won = eventTableEntry.getWon();
        int lost = eventTableEntry.getLost();
        int drawn = eventTableEntry.getDrawn();
        int points = eventTableEntry.getPoints();

        int ptsForValue = eventTableEntry.getPointsFor();
        int ptsAgainstValue = eventTableEntry.getPointsAgainst();
        int triesForValue = eventTableEntry.getTriesFor();
        int triesAgainstValue = eventTableEntry.getTriesAgainst();
        int ptsBonusValue = eventTableEntry.getBonusPoints();

        // 120 points scored and 45 conceded read "120 / 45"; tries use the same shape.
        holder.pointsFor.setText(
                String.valueOf(ptsForValue).concat(" / ").concat(String.valueOf(ptsAgainstValue)));
        holder.triesFor.setText(
                String.valueOf(triesForValue).concat(" / ").concat(String.valueOf(triesAgainstValue)));
        holder.bonusPoints.setText(String.valueOf(ptsBonusValue));
        // The order is won-lost-drawn, so 3 wins, 1 loss and no draws reads "3-1-0".
        holder.wldData.setText(String.valueOf(won)
                .concat("-")
                .concat(String.valueOf(lost))
                .concat("-")
                .concat(String.valueOf(drawn)));

        holder.ptsData.setText(String.valueOf(points));
        // Expand state and click handlers are applied after the text is set.
        bindStatsView(holder, item);
    }

    /**
     * Runs on every bind: it first applies the entry's stored state, then replaces both click
     * listeners so they capture the current entry and holder rather than those of a row this
     * holder showed before.
     */
    void bindStatsView(final PoolDataViewHolder poolDataViewHolder, final PoolsEventEntry item) {
        initViewState(poolDataViewHolder, item);
        poolDataViewHolder.team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects the row's current
                    // place in the adapter.
                    itemClickListener.onClick(item, poolDataViewHolder.getAdapterPosition());
                }

            }
        });

        poolDataViewHolder.expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueAnimator animator;
                ValueAnimator colorValueAnimator;
                AnimatorSet set = new AnimatorSet();
                // The flag lives on the entry, not the view, so it is flipped before animating and
                // any later bind of that entry restores the same state.
                if (!item.isExpanded()) {
                    item.setIsExpanded(true);
                    // Height grows from 0 to expandedHeight while the area fades in and the
                    // background moves from the collapse to the expand colour; the else branch
                    // runs the reverse.
                    animator = ValueAnimator.ofInt(0, expandedHeight);
                    set.play(ObjectAnimator.ofFloat(poolDataViewHolder.expandView, View.ALPHA, 0f, 1f));
                    colorValueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), collapseColor, expandColor);
                    poolDataViewHolder.expandArrow.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    item.setIsExpanded(false);
                    animator = ValueAnimator.ofInt(expandedHeight, 0);
                    set.play(ObjectAnimator.ofFloat(poolDataViewHolder.expandView, View.ALPHA, 1f, 0f));
                    colorValueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), expandColor, collapseColor);
                    poolDataViewHolder.expandArrow.setImageResource(R.drawable.ic_arrow_down);
                }
                // Only the height animation gets the 250 ms duration and linear interpolation; the
                // alpha set and the colour animator keep their default settings.
                animator.setDuration(250);
                animator.setInterpolator(new LinearInterpolator());

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the animated int straight into the layout height and
                        // requests a layout so the row resizes.
                        poolDataViewHolder.expandView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        poolDataViewHolder.expandView.requestLayout();
                    }
                });

                // Re-enables the arrow when the alpha set ends; together with the disabling below,
                // this ignores taps while a toggle is running.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        poolDataViewHolder.expandArrow.setEnabled(true);
                        poolDataViewHolder.expandArrow.setClickable(true);
                    }
                });

                colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        poolDataViewHolder.rootView.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });

                // The arrow is disabled before the animations start, so a second tap cannot start
                // an opposing animation mid-run.
                poolDataViewHolder.expandArrow.setEnabled(false);
                poolDataViewHolder.expandArrow.setClickable(false);
                set.start();
                colorValueAnimator.start();
                animator.start();
            }

        });
    }

    /**
     * Sets the arrow, background and height at once from the entry's flag, while the alpha is
     * animated over 100 ms; requestLayout makes the new height take effect on a recycled view.
     */
    private void initViewState(PoolDataViewHolder poolDataViewHolder, PoolsEventEntry item) {
        AnimatorSet set = new AnimatorSet();
        if (item.isExpanded()) {
            poolDataViewHolder.expandArrow.setImageResource(R.drawable.ic_arrow_up);
            poolDataViewHolder.rootView.setBackgroundColor(expandColor);
            poolDataViewHolder.expandView.getLayoutParams().height = expandedHeight;
            set.play(ObjectAnimator.ofFloat(poolDataViewHolder.expandView, View.ALPHA, 0f, 1f));
            poolDataViewHolder.rootView.requestLayout();
        } else {
            set.play(ObjectAnimator.ofFloat(poolDataViewHolder.expandView, View.ALPHA, 1f, 0f));
            poolDataViewHolder.expandArrow.setImageResource(R.drawable.ic_arrow_down);
            poolDataViewHolder.rootView.setBackgroundColor(collapseColor);
            poolDataViewHolder.expandView.getLayoutParams().height = 0;
            poolDataViewHolder.rootView.requestLayout();
        }
        set.setDuration(100);
        set.start();
    }

    /**
     * Caches the views of one standings row; rootView is the whole item and receives the
     * background colour.
     */
    public static class PoolDataViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView teamLogo;
        private View star;
        private TextView teamName;
        private View expandView;
        private View team;
        private ImageView expandArrow;
        private TextView pointsFor;
        private TextView triesFor;
        private TextView bonusPoints;
        private TextView ptsData;
        private TextView wldData;

        public PoolDataViewHolder(View v) {
            super(v);
            rootView = v;
            star = v.findViewById(R.id.pools_team_favorite);
            teamLogo = (ImageView) v.findViewById(R.id.pools_team_flag);
            teamName = (TextView) v.findViewById(R.id.pools_team_name);
            ptsData = (TextView) v.findViewById(R.id.pts_data);
            wldData = (TextView) v.findViewById(R.id.wld_data);
            bonusPoints = (TextView) v.findViewById(R.id.pools_bonus_pts_data);
            triesFor = (TextView) v.findViewById(R.id.pools_team_tries_data);
            pointsFor = (TextView) v.findViewById(R.id.pools_team_points_data);
            expandView = v.findViewById(R.id.pools_expand_area);
            expandArrow = (ImageView) v.findViewById(R.id.pools_expand_arrow);
            team = v.findViewById(R.id.pools_team_data);
        }
    }

    @Override
    public long getHeaderId(int position) {

        // Positions outside the checked range get -1 instead of a pool-based id.
        if (position < 0 || position > getProvider().getTotalCount()) {
            return -1;
        }
        // header id is the last character of the pool label
        PoolsEventEntry posItem = getItemViewType(position) == 0
                ? getItem(position - 1)
                : getItem(position);
        // For a row of view type 0 the entry one place earlier is used, so that row is grouped
        // under the same header as the row before it.
        String name = posItem.getPoolLabel();
        // The char widens to a long, so a label ending in 'A' gives 65, and all rows whose labels
        // end in the same character share one sticky header.
        return name.charAt(name.length() - 1);
    }

    /**
     * Header holders are a bare anonymous ViewHolder, because binding looks up the pool name view
     * each time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        final View poolsPartial = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.partial_pools_item, viewGroup, false);
        return new RecyclerView.ViewHolder(poolsPartial) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final TextView poolName = (TextView) viewHolder.itemView.findViewById(R.id.pool_name);
        // The label is shown upper-cased and the pool enum chooses the background; a pool outside
        // A to D leaves the background as it was.
        poolName.setText(getItem(position).getPoolLabel().toUpperCase());
        switch (getItem(position).getPool()) {
            case A:
                viewHolder.itemView.setBackgroundResource(labelColors[0]);
                break;
            case B:
                viewHolder.itemView.setBackgroundResource(labelColors[1]);
                break;
            case C:
                viewHolder.itemView.setBackgroundResource(labelColors[2]);
                break;
            case D:
                viewHolder.itemView.setBackgroundResource(labelColors[3]);
                break;
        }
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<PoolsEventEntry> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
