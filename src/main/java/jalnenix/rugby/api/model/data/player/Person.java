/*
 * Base data for players, managers and other people, filled from JSON by the mapped keys, with
 * plain getters over the parsed values. It also builds image and profile web addresses from the
 * person's id and a team. The two photo methods return one fixed placeholder image instead while
 * the app's debug setting for fake player photos is on.
 */
package jalnenix.rugby.api.model.data.player;

import com.google.api.client.util.Key;

import java.io.Serializable;

import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.api.model.data.Time;
import jalnenix.rugby.api.model.data.enums.Gender;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public class Person implements Serializable {
    @Key private int id;
    @Key private Name name;
    @Key private String nickname;
    @Key private String maiden;
    @Key("pob") private String placeOfBirth;
    @Key("dob") private Time dateOfBirth;
    @Key ("dod") private Time dateOfDeath;
    @Key private String country;
    @Key private Gender gender;


    public int getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMaiden() {
        return maiden;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public Time getDateOfBirth() {
        return dateOfBirth;
    }

    public Time getDateOfDeath() {
        return dateOfDeath;
    }

    public String getCountry() {
        return country;
    }

    public Gender getGender() {
        return gender;
    }

    /**
     * Uses the team id as the folder and the person id as the file name; team must be non-null
     * unless the debug placeholder is returned.
     */
    public String getPhotoUrlForTeam(Team team){
        if (DebugInfo.isFakePlayerPhotoEnabled(App.getInstance())) {
            return "http://photos.example/rwc2015/person-photos/36/304x365/10534_IRE_player-bg.png";
        }
        return String.format("http://photos.example/rwc2015/person-photos/%s/304x365/%s.png", team.getId(), getId());
    }

    public String getRefereePhotoUrl() {
        if (DebugInfo.isFakePlayerPhotoEnabled(App.getInstance())) {
            return "http://photos.example/rwc2015/person-photos/36/304x365/10534_IRE_player-bg.png";
        }
        return String.format("http://photos.example/rwc2015/person-photos/officials/304x365/%s.png", getId());
    }

    /**
     * The team name is lowercased and each whitespace character becomes a hyphen, so "New Zealand"
     * gives "new-zealand"; the id is formatted as a decimal integer.
     */
    public String getPlayerProfileUrl(Team team){
        return String.format("http://www.rugby.example/%s/player/%d/webview", team.getName().toLowerCase().replaceAll("\\s", "-"), getId());
    }
}
