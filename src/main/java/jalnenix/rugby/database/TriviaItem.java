/*
 * Stores one match record per row (event, phase, time, both teams, outcome, final points and
 * language), along with the user's picked outcome and score. The picks are not persisted, and the
 * two is... methods compare them with the stored results. Equality and hash code depend only on
 * the generated itemId.
 */
package jalnenix.rugby.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TriviaItem implements Serializable {

  /**
   * Column name used by DbManager's language filter; it matches the lang field below, since
   * OrmLite takes column names from field names by default.
   */
  final static String LANG_FIELD_NAME = "lang";

  @DatabaseField(generatedId = true)
  private int itemId;

  @DatabaseField
  private String event;

  @DatabaseField
  private String eventPhase;

  @DatabaseField
  private long time;

  @DatabaseField
  private String awayTeam;

  @DatabaseField
  private String homeTeam;

  @DatabaseField
  private String outcome;

  @DatabaseField
  private int awayTeamPoints;

  @DatabaseField
  private int homeTeamPoints;

  @DatabaseField
  private String lang;

  /**
   * The three picked fields have no DatabaseField annotation, so they are never stored and start
   * at 0, 0 and null on every loaded item.
   */
  private int awayTeamPointsPicked;

  private int homeTeamPointsPicked;

  private String outcomePicked;

  public int getItemId() {
    return itemId;
  }

  public String getEvent() {
    return event;
  }

  public String getEventPhase() {
    return eventPhase;
  }

  public long getTime() {
    return time;
  }

  public String getHomeTeam() {
    return homeTeam;
  }

  public String getAwayTeam() {
    return awayTeam;
  }

  public String getOutcome() {
    return outcome;
  }

  public int getHomeTeamPoints() {
    return homeTeamPoints;
  }

  public boolean isWinnerChosenCorrectly() {
    // Case is ignored, so a stored outcome of "Home" matches a pick of "home"; a pick that is
    // still null yields false.
    return outcome.equalsIgnoreCase(outcomePicked);
  }

  public boolean isScoreGuessedRight() {
    // Both picks must match exactly: with a stored 24 to 17, picks of 24 and 17 give true, while
    // 24 and 18 give false.
    return homeTeamPoints == homeTeamPointsPicked && awayTeamPoints == awayTeamPointsPicked;
  }

  public int getAwayTeamPoints() {
    return awayTeamPoints;
  }

  public void setHomeTeamPointsPicked(int aHomeTeamPointsPicked) {
    this.homeTeamPointsPicked = aHomeTeamPointsPicked;
  }

  public void setAwayTeamPointsPicked(int aAwayTeamPointsPicked) {
    this.awayTeamPointsPicked = aAwayTeamPointsPicked;
  }

  public int getHomeTeamPointsPicked() {
    return homeTeamPointsPicked;
  }

  public int getAwayTeamPointsPicked() {
    return awayTeamPointsPicked;
  }

  public void setOutcomePicked(String outcomePicked) {
    this.outcomePicked = outcomePicked;
  }

  public String getOutcomePicked() {
    return outcomePicked;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TriviaItem that = (TriviaItem) o;
    // Only ids are compared, so two items that have not been saved yet both hold id 0 and count as
    // equal.
    return itemId == that.itemId;
  }

  @Override
  public int hashCode() {
    return itemId;
  }
}
