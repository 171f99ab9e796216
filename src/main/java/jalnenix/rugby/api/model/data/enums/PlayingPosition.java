/*
 * Maps the feed's position abbreviations to positions. Matching uses the exact code, so Fwd and
 * For become two separate constants, and SR maps to LOCK. No @NullValue constant is declared.
 */
package jalnenix.rugby.api.model.data.enums;

import com.google.api.client.util.Value;

public enum PlayingPosition {
    @Value("1/2")
    HALF_BACK,
    @Value("3/4")
    THREEQUARTERS,
    @Value("5/8")
    FIVEEIGHTHS,
    @Value("Bck")
    BACK,
    @Value("BR")
    BACK_ROW,
    @Value("CE")
    CENTRE,
    @Value("FB")
    FULL_BACK,
    @Value("FH")
    FLY_HALF,
    @Value("FL")
    FLANKER,
    @Value("For")
    FORWARD_FOR,
    @Value("Fwd")
    FORWARD_FWD,
    @Value("HK")
    HOOKER,
    @Value("N8")
    NUMBER_8,
    @Value("PR")
    PROP,
    @Value("Rep")
    REPLACEMENT,
    @Value("SH")
    SCRUM_HALF,
    @Value("SR")
    LOCK,
    @Value("UB")
    UTILITY_BACK,
    @Value("UF")
    UTILITY_FORWARD,
    @Value("WI")
    WING
}
