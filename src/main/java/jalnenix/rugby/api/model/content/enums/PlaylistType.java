/*
 * Enumerates playlist kinds keyed by uppercase data strings; @NullValue makes a null value parse
 * as NoRestrictions.
 */
package jalnenix.rugby.api.model.content.enums;

import com.google.api.client.util.NullValue;
import com.google.api.client.util.Value;

public enum PlaylistType {
    @Value("TEXT") Text,
    @Value("PHOTO") Photo,
    @Value("VIDEO") Video,
    @Value("AUDIO") Audio,
    @Value("PLAYLIST") Playlist,
    @Value("DOCUMENT") Document,
    @NullValue NoRestrictions
}
