/*
 * Two account names, production and staging, each returning its Constants string through getPath.
 */
package jalnenix.rugby.api.pulse;

public enum AccountName {

    PRODUCTION(Constants.ACCOUNT_NAME_PRODUCTION),
    STAGING(Constants.ACCOUNT_NAME_STAGING);

    private final String path;

    AccountName(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
