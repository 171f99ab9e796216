/*
 * Person with an extra JSON-mapped role; isHeadCoach matches that role ignoring case and needs it
 * to be non-null.
 */
package jalnenix.rugby.api.model.data.player;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class Manager extends Person implements Serializable {
    @Key private String role;


    public String getRole() {
        return role;
    }

    public boolean isHeadCoach(){
        return role.equalsIgnoreCase("Head Coach");
    }
}
