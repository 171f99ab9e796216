/*
 * Looks up a live audio stream for a match and decides when a listen block should show. A static
 * map from match id to one of the two stream constants backs both hasMatchStream and
 * getMatchAudioStreamUrl, so ids not in the map give false and null. shouldDisplayLiveListenBlock
 * does not use the map; it checks the match's live flag, its completion state and its start time
 * against a ten-minute window.
 */
package jalnenix.rugby.util.audio;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.MatchState;

public class MatchHelper {

    /**
     * Ten minutes in milliseconds (600000), compared with the millisecond gap until the match
     * time.
     */
    public static final long LIVE_AUDIO_DISPLAY_THRESHOLD = TimeUnit.MINUTES.toMillis(10);

    // Match id to the audio stream broadcasting that match
    @SuppressWarnings("serial")
    public static final Map<Integer, MatchAudioStreamUrl> matchStreamsIds = new HashMap<Integer, MatchAudioStreamUrl>() {
        {
            // Filled once by the instance initialiser of an anonymous HashMap subclass, hence the
            // serial warning suppression. The 48 ids are distinct, so no put overwrites another,
            // and an id inside the range but not listed, such as 14207, has no stream.
            put(14184, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14206, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14220, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14194, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14221, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14195, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14185, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14208, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14196, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14186, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14222, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14209, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14211, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14224, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14197, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14187, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14188, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14198, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14225, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14212, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14189, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14227, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14213, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14200, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14199, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14190, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14215, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14228, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14229, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14191, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14202, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14216, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14217, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14203, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14192, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14193, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14218, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14231, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14232, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14205, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14226, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14230, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14223, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14219, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL2);
            put(14214, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14210, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14204, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
            put(14201, MatchAudioStreamUrl.MATCH_AUDIO_STREAM_URL1);
        }
    };

    public static boolean hasMatchStream(int matchId) {
        return matchStreamsIds.containsKey(matchId);
    }

    public static String getMatchAudioStreamUrl(int matchId) {
        // The containsKey check keeps get from returning null and being dereferenced: 14206 yields
        // the second constant's URL, and an unlisted id yields null, which callers must handle.
        return hasMatchStream(matchId) ? matchStreamsIds.get(matchId).getUrl() : null;
    }

    /**
     * The match, its time and its status are dereferenced without checks, so none may be null.
     */
    public static boolean shouldDisplayLiveListenBlock(final Match currentMatch) {
        // Positive before the match time and negative after it: a start 15 minutes away gives
        // 900000, and a start 5 minutes ago gives -300000.
        final long currentMatchStartTimeDelta = currentMatch.getTime().getMillis() - System.currentTimeMillis();
        // A live match always qualifies. Otherwise the match must not be COMPLETED and the gap
        // must be at most 600000, so 900000 fails while any negative gap passes.
        return currentMatch.isLive() || (currentMatch.getStatus().getState() != MatchState.COMPLETED
                && currentMatchStartTimeDelta <= LIVE_AUDIO_DISPLAY_THRESHOLD);
    }

}
