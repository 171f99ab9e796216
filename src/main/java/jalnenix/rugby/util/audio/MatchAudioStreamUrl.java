/*
 * Fixed set of two audio stream addresses; each constant stores its URL string and getUrl returns
 * it unchanged.
 */
package jalnenix.rugby.util.audio;

public enum MatchAudioStreamUrl {
    MATCH_AUDIO_STREAM_URL1("http://tunein.streamguys1.com/rugbyworldcup"),
    MATCH_AUDIO_STREAM_URL2("http://tunein.streamguys1.com/rugbyworldcup2");

    private String audioStreamUrl;

    MatchAudioStreamUrl(String audioStreamUrl) {
        this.audioStreamUrl = audioStreamUrl;
    }

    public String getUrl() {
        return this.audioStreamUrl;
    }
}
