/*
 * Pairs a locally set location flag with the flag the server holds, and reports whether the two
 * agree.
 */
package jalnenix.rugby.zda.api.location;

import java.io.Serializable;

public class ZdaLocationToggle implements Serializable {

    private boolean localEnabled;
    private boolean remoteEnabled;

    public ZdaLocationToggle(boolean localEnabled, boolean remoteEnabled) {
        this.localEnabled = localEnabled;
        this.remoteEnabled = remoteEnabled;
    }

    public boolean isLocalEnabled() {
        return localEnabled;
    }

    public void setLocalEnabled(boolean localEnabled) {
        this.localEnabled = localEnabled;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public void setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled = remoteEnabled;
    }

    /**
     * True when both flags match, whether both are on or both off; local true with remote false
     * gives false.
     */
    public boolean isSynced() {
        return this.localEnabled == this.remoteEnabled;
    }
}
