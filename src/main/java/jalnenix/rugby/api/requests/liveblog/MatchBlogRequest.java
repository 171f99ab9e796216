/*
 * Fetches the live blog tied to one match. configureRequest filters by a match content reference
 * and asks for a single item, and Response exposes that item.
 */
package jalnenix.rugby.api.requests.liveblog;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.liveblog.LiveBlog;
import jalnenix.rugby.api.pulse.ContentReference;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.PageInfo;

public class MatchBlogRequest extends BaseBlogRequest<MatchBlogRequest.Response> {

    private final int matchId;

    public MatchBlogRequest(int matchId) {
        super(Response.class);
        this.matchId = matchId;
    }

    @Override
    protected void configureRequest(PulseRequest.Builder requestBuilder) {
        requestBuilder.addContentReferenceEntry(ContentReference.MATCH, Integer.toString(matchId));
        requestBuilder.pageSize(1);
    }

    public static class Response {

        @Key("content")
        private List<LiveBlog> blogList;

        @Key
        private PageInfo pageInfo;

        public LiveBlog getBlog() {
            // Returns the first blog, or null when content is missing or empty, so callers must
            // handle null.
            return blogList != null && !blogList.isEmpty() ? blogList.get(0) : null;
        }
    }
}
