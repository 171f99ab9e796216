package jalnenix.rugby.api.pulse;

/**
 * Send getName(), not name(). For example, DESC is sent as "desc".
 */
public enum SortDirection {
    ASC(Constants.SORT_ASC),
    DESC(Constants.SORT_DESC);

    private final String name;

    SortDirection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
