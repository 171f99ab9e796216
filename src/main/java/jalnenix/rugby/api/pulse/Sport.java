package jalnenix.rugby.api.pulse;

/**
 * Sport codes used as a path segment, e.g. MENS_RUGBY_UNION gives "mru".
 */
public enum Sport {
    MENS_RUGBY_UNION(Constants.SPORT_MENS_RUGBY_UNION),
    WOMENS_RUGBY_UNION(Constants.SPORT_WOMENS_RUGBY_UNION),
    MENS_RUGBY_SEVENS(Constants.SPORT_MENS_RUGBY_SEVENS),
    WOMENS_RUGBY_SEVENS(Constants.SPORT_WOMEN_RUGBY_SEVENS),
    MENS_JUNIOR_SEVENS(Constants.SPORT_MENS_JUNIOR_SEVENS),
    WOMENS_JUNIOR_SEVENS(Constants.SPORT_WOMENS_JUNIOR_SEVENS),
    JUNIOR_MENS(Constants.SPORT_JUNIOR_MENS),
    JUNIOR_WOMENS(Constants.SPORT_JUNION_WOMENS);

    private final String code;

    Sport(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
