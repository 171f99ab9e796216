/*
 * Feeds a RecyclerView of match fixtures with sticky section headers and can insert one extra
 * calendar row at calendarPosition. Every adapter position passes through getRealPosition before
 * the provider is read, which moves positions after the calendar row back by one. Headers are
 * grouped by date, venue or team according to headerType, which must be set before headers are
 * requested. Team grouping reads ids and labels from fixedLabelList at the same real position.
 * Taps on a fixture's team, ticket, listen and match controls are forwarded to an optional
 * OnFixtureInteractionListener, while the calendar button opens the configured calendar URL in a
 * web view.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.match.MatchInfoFullView;
import jalnenix.rugby.views.match.MatchView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.ui.activities.BaseActivity;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class FixturesRecycleAdapter
        extends RecyclerProviderAdapter<Match, ItemsProvider<Match>, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Read once from the app config at construction and opened when the calendar row's button is
     * tapped.
     */
    private final String calendarUrl;
    private OnFixtureInteractionListener onFixtureInteractionListener;
    /**
     * Adapter position of the calendar row, or null when there is no calendar row.
     */
    private Integer calendarPosition;
    private HeaderType headerType;
    /**
     * Indexed by real fixture position and read only when headerType is TEAM.
     */
    private List<LabelHeaderPair> fixedLabelList;

    public FixturesRecycleAdapter(Context context) {
        calendarUrl = Settings.getConfig(context).getUserInterfaceInfo().getUrlsInfo().getCalReplyAllTeams(context);
    }

    public void setOnFixtureInteractionListener(OnFixtureInteractionListener onFixtureInteractionListener) {
        this.onFixtureInteractionListener = onFixtureInteractionListener;
    }

    public void setCalendarPosition(Integer calendarPosition) {
        this.calendarPosition = calendarPosition;
    }


    public void setHeaderType(HeaderType headerType) {
        this.headerType = headerType;
    }

    public void setFixedHeadersList(List<LabelHeaderPair> fixedLabelList) {
        this.fixedLabelList = fixedLabelList;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the calendar row and type 1 is a fixture; onCreateViewHolder inflates the
        // layout according to these values.
        if (calendarPosition != null && position == calendarPosition) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The calendar row is added only when there are fixtures, so an empty provider gives an
        // empty list; for example, 5 matches with a calendar position give 6 rows.
        return super.getItemCount() == 0 ? 0 : calendarPosition != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_single_fixture, parent, false);
            holder = new FixturesHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_calendar, parent, false);
            // The calendar layout is also wrapped in a FixturesHolder, but onBindCalendar uses
            // only its itemView.
            holder = new FixturesHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (calendarPosition != null && position == calendarPosition) {
            onBindCalendar(holder);
        } else if (holder instanceof FixturesHolder) {
            FixturesHolder fixturesHolder = (FixturesHolder) holder;
            onBindFixture(fixturesHolder, position);
        }
    }

    @Override
    public long getHeaderId(int position) {
        long headerId;
        // Negative positions, and a calendar row at the very top, get the id -1 instead of a
        // fixture-based id.
        if (position < 0 || (position == 0 && calendarPosition != null && calendarPosition == 0)) {
            headerId = -1;
        } else if (calendarPosition != null && position == calendarPosition) {
            // A calendar row elsewhere in the list gets the fixed id Integer.MAX_VALUE, so it
            // forms its own header group.
            return Integer.MAX_VALUE;
        } else {
            position = getRealPosition(position);

            switch (headerType) {
                case VENUE:
                    headerId = getItem(position).getVenue().getId();
                    break;
                case DATE:

                    // Adds the offset of the device time zone, as it is now, to the UTC timestamp,
                    // so the day boundary below falls at local midnight.
                    long timeOffset = new DateTime().getZone().getOffset(new DateTime());
                    // For example, with a +1 hour offset, a match at 23:30 UTC becomes 00:30 local
                    // time on the next day. Taking the remainder of 86400000 ms then groups it
                    // under that next day.
                    long timeInMillis = timeOffset + getItem(position).getTime().getDate().getTime();
                    // round down to the start of the local day
                    headerId = timeInMillis - timeInMillis % 86400000L;
                    break;
                case TEAM:
                    // Without a fixed label list, every fixture shares the id -1 under TEAM
                    // grouping.
                    headerId = fixedLabelList == null ? -1 : fixedLabelList.get(position).id;
                    break;
                default:
                    throw new IllegalStateException("HeaderType not provided");
            }
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_single_fixture, parent, false);
        return new StickyHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView holderView = (TextView) ((StickyHeaderHolder) holder).label;

        String string = null;
        // The calendar row's header is made transparent and gets no text.
        if (calendarPosition != null && position == calendarPosition) {
            holderView.setBackgroundResource(android.R.color.transparent);
        } else {
            // Maps to the same real item index that getHeaderId uses, so each label matches its
            // grouping id.
            position = getRealPosition(position);

            // The app language sets the locale used for weekday names, month names and
            // upper-casing.
            Language language = Settings.Language.get(App.getInstance());
            switch (headerType) {
                case DATE:
                    DateTime nowTime = new DateTime(DateTimeZone.getDefault());
                    DateTime fixtureDateTime = new DateTime(getItem(position).getTime().getMillis(), DateTimeZone.getDefault());
                    // Compares local calendar days: a fixture on today's date gets the "today"
                    // string, and any other date gets its weekday plus the formatted date.
                    if (!nowTime.withTimeAtStartOfDay().isEqual(fixtureDateTime.withTimeAtStartOfDay())) {
                        DateTime.Property pDoW = fixtureDateTime.dayOfWeek();
                        String dayString = pDoW.getAsText(language.getLocale());

                        // Japanese uses year-month-day order and all other languages use
                        // day-month-year, with month names in the chosen locale.
                        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(language == Language.JAPANESE ? "yyyy MMMM d" : "d MMMM yyyy").withLocale(language.getLocale());
                        String dateString = dateTimeFormatter.print(getItem(position).getTime().getMillis());

                        // The format resource combines the weekday name and the date string into
                        // one label.
                        string = holder.itemView.getResources().getString(R.string.fixtures_recycle_format, dayString, dateString);
                    } else {
                        string = holder.itemView.getContext().getString(R.string.shared_today_caps);
                    }
                    break;
                case TEAM:
                    // Team labels come from fixedLabelList at the real position, so in this mode
                    // the list must have an entry for every fixture.
                    string = fixedLabelList.get(position).label.toUpperCase(language.getLocale());
                    break;
                case VENUE:
                    string = getItem(position).getVenue().getName().toUpperCase(language.getLocale());
                    break;
            }
            holderView.setText(string);
        }
    }

    private void onBindFixture(final FixturesHolder holder, int position) {
        MatchInfoFullView matchInfoFullView = holder.matchInfoFullView;
        // The real position skips the calendar row; for example, with the calendar at 0, row 1
        // shows the first match.
        matchInfoFullView.setMatch(getItem(getRealPosition(position)));
        // Each listener checks onFixtureInteractionListener at tap time, so a listener set after
        // binding still receives taps.
        matchInfoFullView.setOnTeamClickListener(new MatchView.OnTeamClickListener() {
            @Override
            public void onClick(Team team) {
                if (onFixtureInteractionListener != null) {
                    // The tapped team is looked up in the config by id, and that config entry is
                    // what gets passed on.
                    TeamConfigInfo teamConfigInfo = Settings.getConfig(holder.itemView.getContext()).getTeamInfoById(team.getId());
                    onFixtureInteractionListener.onTeamLogoClick(teamConfigInfo);
                }
            }
        });
        matchInfoFullView.setOnBuyTickedClickListener(new MatchInfoFullView.OnBuyTickedClickListener() {
            @Override
            public void onClick(Match match) {
                if (onFixtureInteractionListener != null) {
                    onFixtureInteractionListener.onBuyTicketClick(match);
                }
            }
        });
        matchInfoFullView.setOnListenHereClickListener(new MatchInfoFullView.OnListenHereClickListener() {
            @Override
            public void onClick(Match match) {
                if (onFixtureInteractionListener != null) {
                    onFixtureInteractionListener.onListenHereClick(match);
                }
            }
        });
        matchInfoFullView.setOnMatchClickListener(new MatchView.OnFixtureClickListener() {
            @Override
            public void onClick(Match match) {
                if (onFixtureInteractionListener != null) {
                    onFixtureInteractionListener.onFixtureClick(match);
                }
            }
        });
    }

    private void onBindCalendar(final RecyclerView.ViewHolder holder) {
        // The button pushes a WebViewFragment for the calendar URL onto the hosting BaseActivity
        // and records an analytics event, so the list must live inside a BaseActivity.
        holder.itemView.findViewById(R.id.fixture_calendar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) v.getContext()).pushFragment(WebViewFragment.class, WebViewFragment.createArgs("", calendarUrl));
                AnalyticsEvent.FixturesAddAllToCalendarClick.check(calendarUrl);
            }
        });
        // The stub is shown only when the calendar row is the first row.
        findViewById(holder.itemView, R.id.calendar_stub)
                .setVisibility(calendarPosition != null && calendarPosition == 0 ? View.VISIBLE : View.GONE);
    }

    private int getRealPosition(int position) {
        // Positions after the calendar row move down by one; for example, with calendarPosition 2,
        // position 3 reads item 2 while positions 0 and 1 stay the same.
        if (calendarPosition != null && position >= calendarPosition) {
            return position - 1;
        }
        return position;
    }

    /**
     * Callbacks for taps on fixture controls; the adapter calls them only when a listener has been
     * set.
     */
    public interface OnFixtureInteractionListener {
        void onListenHereClick(Match match);

        void onFixtureClick(Match match);

        void onBuyTicketClick(Match match);

        void onTeamLogoClick(TeamConfigInfo teamConfigInfo);
    }

    public enum HeaderType {
        /**
         * Grouping by match day, by entries of fixedLabelList, or by venue.
         */
        DATE, TEAM, VENUE
    }

    public class FixturesHolder extends RecyclerView.ViewHolder {
        private final MatchInfoFullView matchInfoFullView;

        public FixturesHolder(View itemView) {
            super(itemView);
            matchInfoFullView = (MatchInfoFullView) itemView.findViewById(R.id.full_match);
        }
    }

    public class StickyHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        public StickyHeaderHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.fixtures_header_label);
        }
    }

    /**
     * Pairs a header grouping id with its display label; in TEAM mode there is one entry per
     * fixture.
     */
    public static class LabelHeaderPair implements Serializable {
        private long id;
        private String label;

        public LabelHeaderPair(long id, String label) {
            this.id = id;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

}
