/*
 * Orders matches so that those starting on yesterday's date, in the device's default time zone,
 * come after all others; any two matches in the same group compare equal. For example, lhs played
 * yesterday and rhs today gives 1 against 0, a positive result, so lhs sorts later.
 */
package jalnenix.rugby.fragments.latestcontent;

import java.util.Comparator;

import jalnenix.rugby.api.model.data.Match;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PlayedYesterdayComparator implements Comparator<Match> {
    int PLAYED_NOT_YESTERDAY = 0;
    int PLAYED_YESTERDAY = 1;
    /**
     * Fixed when the comparator is created, so an instance kept past midnight compares against the
     * old day.
     */
    DateTime yesterday = new DateTime(DateTimeZone.getDefault()).minusDays(1);

    @Override
    public int compare(Match lhs, Match rhs) {
        DateTime lhsTime = new DateTime(lhs.getTime().getMillis(), DateTimeZone.getDefault());
        DateTime rhsTime = new DateTime(rhs.getTime().getMillis(), DateTimeZone.getDefault());
        Integer lhsValue = lhsTime.withTimeAtStartOfDay().equals(yesterday.withTimeAtStartOfDay())
                ? PLAYED_YESTERDAY
                : PLAYED_NOT_YESTERDAY;
        Integer rhsValue = rhsTime.withTimeAtStartOfDay().equals(yesterday.withTimeAtStartOfDay())
                ? PLAYED_YESTERDAY
                : PLAYED_NOT_YESTERDAY;

        return lhsValue.compareTo(rhsValue);
    }
}
