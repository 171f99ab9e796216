/*
 * Enumerates content kinds, each bound by the Google HTTP client @Value annotation to its
 * lowercase data string.
 */
package jalnenix.rugby.api.model.content.enums;

import com.google.api.client.util.Value;

public enum ContentType {
    @Value("text") Text,
    @Value("photo") Photo,
    @Value("video") Video,
    @Value("audio") Audio,
    @Value("document") Document,
    @Value("playlist") Playlist,
    @Value("promo") Promo
}
