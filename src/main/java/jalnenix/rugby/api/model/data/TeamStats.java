/*
 * Holds aggregate statistics for one team. Each field is filled from the JSON key named in its
 * @Key annotation, which often differs from the field name; for example, MatchesWon fills won and
 * clean_breaks fills cleanBreaks. All fields are primitives, so a key missing from the JSON leaves
 * its value at 0 or 0.0. The class has no custom serialization and relies on default field
 * serialization.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class TeamStats implements Serializable {

    @Key("Matches")
    private int matches;

    @Key("MatchesDrawn")
    private int drawn;

    @Key("MatchesLost")
    private int lost;

    @Key("MatchesWon")
    private int won;

    @Key("Tackles")
    private int tackles;

    @Key("MissedTackles")
    private int missedTackles;

    /**
     * Possession and territory are floats, unlike the integer counts, and are stored as received
     * with no conversion.
     */
    @Key("Possession")
    private float possession;

    @Key("Territory")
    private float territory;

    @Key("Runs")
    private int runs;

    @Key("CarriesMetres")
    private int carriesMetres;

    @Key("clean_breaks")
    private int cleanBreaks;

    @Key("ScrumsWon")
    private int scrumsWon;

    /**
     * Total that goes with scrumsWon; a won-to-total ratio must guard against a total of 0.
     */
    @Key("ScrumsTotal")
    private int scrumsTotal;

    @Key("LineoutsWon")
    private int lineoutsWon;

    @Key("TotalLineouts")
    private int totalLineouts;

    public int getMatches() {
        return matches;
    }

    public int getDrawn() {
        return drawn;
    }

    public int getLost() {
        return lost;
    }

    public int getWon() {
        return won;
    }

    public int getTackles() {
        return tackles;
    }

    public int getMissedTackles() {
        return missedTackles;
    }

    public float getPossession() {
        return possession;
    }

    public float getTerritory() {
        return territory;
    }

    public int getRuns() {
        return runs;
    }

    public int getCarriesMetres() {
        return carriesMetres;
    }

    public int getCleanBreaks() {
        return cleanBreaks;
    }

    public int getScrumsWon() {
        return scrumsWon;
    }

    public int getScrumsTotal() {
        return scrumsTotal;
    }

    public int getLineoutsWon() {
        return lineoutsWon;
    }

    public int getTotalLineouts() {
        return totalLineouts;
    }
}
