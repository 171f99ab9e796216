/*
 * Holds a person's name parts as mapped from JSON keys, with the first and last names each split
 * into official and known forms, and builds a short form from the official ones.
 */
package jalnenix.rugby.api.model.data.player;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class Name implements Serializable {
    @Key private String initials;
    @Key ("display") private String displayName;
    @Key ("first") private FirstName firstName;
    @Key ("last") private LastName lastName;

    public String getInitials() {
        return initials;
    }

    public String getDisplayName() {
        return displayName;
    }

    public FirstName getFirstName() {
        return firstName;
    }
    public LastName getLastName() {
        return lastName;
    }
    /**
     * Takes the first character of the official first name, then a dot and space, then the
     * official last name; for example "Ab" and "Cd" give "A. Cd". Both name objects must be
     * present and the official first name non-empty.
     */
    public String getShortFullName(){
        return new StringBuilder().append(firstName.getOfficial().charAt(0)).append(". ").append(lastName.getOfficial()).toString();
    }

    public static class LastName implements Serializable{
        @Key private String official;
        @Key private String known;

        public String getKnown() {
            return known;
        }

        public String getOfficial() {
            return official;
        }
    }

    public static class FirstName implements  Serializable{
        @Key private String official;
        @Key private String known;

        public String getKnown() {
            return known;
        }

        public String getOfficial() {
            return official;
        }
    }


}
