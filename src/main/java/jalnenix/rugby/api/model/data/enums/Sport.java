/*
 * Maps the feed's sport codes to constants and can also find a sport by its display name.
 */
package jalnenix.rugby.api.model.data.enums;

import com.google.api.client.util.Value;

public enum Sport {
    @Value("mru")
    MensRugbyUnion,
    @Value("wru")
    WomensRugbyUnion,
    @Value("mrs")
    MensRugbySevens,
    @Value("wrs")
    WomensRugbySevens,
    @Value("jm")
    JuniorMens,
    @Value("jw")
    JuniorWomens,
    @Value("mjs")
    MensJuniorSevens,
    @Value("wjs")
    WomensJuniorSevens;


    public static Sport getByName (String sportName) {
        String name = sportName.replace(" ", "");
        for (Sport sport: values()) {
            if (sport.name().equals(name)) {
                return sport;
            }
        }
        throw new IllegalStateException("Unknown Sport: " + sportName);
    }
}
