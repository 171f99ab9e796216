/*
 * Live blog model filled from JSON; isActive is true only when status is ACTIVE, and false for
 * CLOSED, UNKNOWN or an unset null status.
 */
package jalnenix.rugby.api.model.liveblog;

import com.google.api.client.util.Key;

public class LiveBlog {

    @Key
    private Status status;

    public boolean isActive() {
        return this.status == Status.ACTIVE;
    }
}
