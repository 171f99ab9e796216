/*
 * Maps source data strings to constants that each carry a fixed int, read back through getResId.
 */
package jalnenix.rugby.api.model.content.enums;

import com.google.api.client.util.Value;

public enum StacklaSourceType {
    @Value("facebook") FACEBOOK(2130837769),
    @Value("twitter") TWITTER(2130837772),
    @Value("instagram") INSTAGRAM(2130837771),
    @Value("gplus") GPLUS(2130837770),
    /**
     * Carries 0, unlike the other constants.
     */
    @Value("stackla") STACKLA(0),
    @Value("youtube") YOUTUBE(2130837773);

    private int resId;

    StacklaSourceType(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
