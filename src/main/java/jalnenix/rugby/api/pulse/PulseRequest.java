/*
 * Builds request URLs for the Pulse web APIs. A Builder collects path and filter options, and
 * build() picks a preparation routine for the API, which fills path segments and query parameters
 * for an immutable PulseRequest. getUrl then joins the scheme, the API's authority, each segment,
 * a trailing slash and the query parameters. The builder reads the selected language and the
 * staging flag from the App instance when it is constructed, and content-query requests also read
 * the configured event ID, so the application must be set up first. A missing required option
 * makes build() throw a RuntimeException.
 */
package jalnenix.rugby.api.pulse;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;

public class PulseRequest {
    /**
     * Five minutes in milliseconds; getCacheExpiryDuration returns this same value for every
     * request, whatever its API or parameters.
     */
    public static final long MINIMUM_EXPIRATION_TIME = 5 * DateUtils.MINUTE_IN_MILLIS;
    public static final int DEFAULT_PAGE_SIZE = 20;

    private final Scheme scheme;
    private final Api api;
    private final List<String> paths;
    private final Map<String, String> params;

    /**
     * Only Builder.build creates instances; the list and map are stored as passed, and this class
     * never changes them afterwards.
     */
    private PulseRequest(Scheme scheme, Api api, List<String> paths, Map<String, String> params) {
        this.scheme = scheme;
        this.api = api;
        this.paths = paths;
        this.params = params;
    }

    public String getUrl() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme.getScheme())
                .authority(api.getAuthority());

        for (String path : paths) {
            uriBuilder.appendPath(path);
        }

        uriBuilder.appendPath(""); // To make URL ending with slash

        // Parameters come out in HashMap iteration order, so their order in the URL is not fixed;
        // Uri.Builder encodes each key and value.
        for (Map.Entry<String, String> param : params.entrySet()) {
            uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }

        return uriBuilder.build().toString();
    }

    public long getCacheExpiryDuration() {
        return MINIMUM_EXPIRATION_TIME;
    }

    /**
     * A mutable builder whose fields start null or empty; each prepare method reads only the
     * fields its API uses and ignores the rest. The boxed id and versus use null to mean unset, so
     * 0 and false can still be sent.
     */
    public static class Builder {

        private final Api api;
        private final Language language;

        /**
         * HTTP is used unless scheme() is called.
         */
        private Scheme scheme = Scheme.HTTP;
        private AccountName accountName;
        private ContentType contentType;
        private Integer id; // Maybe set also for data model request
        private MatchDataModel matchDataModel;
        private SortDirection sortDirection;
        private ContentPropertyType playlistRestriction;
        private Sport sport;
        private DataEndpoint dataEndpoint;
        private EventDataModel eventDataModel;
        /**
         * Sets drop duplicates, so adding the same tag, team or reference twice sends it once;
         * HashSet order leaves the order inside each comma-joined list unspecified.
         */
        private Set<ContentReferenceEntry> contentReferences = new HashSet<>();
        private Set<String> contentTypeParams = new HashSet<>();
        private Set<Integer> tagIds = new HashSet<>();
        private Set<String> tagNames = new HashSet<>();
        /**
         * Content-query, data and live-blog requests send page and pageSize even when these
         * defaults are left unchanged.
         */
        private int page = 0;
        private int pageSize = DEFAULT_PAGE_SIZE;
        private Set<Integer> teams = new HashSet<>();
        private Set<String> matchStates = new HashSet<>();
        private StatsEndpoint statsEndpoint;
        private StatsScope statsScope;
        /**
         * Sent as the type query parameter, but only for STATS data requests.
         */
        private int eventType = 5;
        /**
         * Null means the versus parameter is left out of the query.
         */
        private Boolean versus;

        /**
         * Language and account are read once here, so later changes to settings do not reach this
         * builder; accountName() can still override the staging choice.
         */
        public Builder(Api api) {
            this.api = api;
            this.language = Language.getSelected(App.getInstance());
            accountName = DebugInfo.isStagingContentEnabled(App.getInstance()) ?
                    AccountName.STAGING : AccountName.PRODUCTION;

        }

        public Builder scheme(Scheme scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder versus(boolean versus) {
            this.versus = versus;
            return this;
        }

        public Builder eventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder statsEndpoint(StatsEndpoint statsEndpoint) {
            this.statsEndpoint = statsEndpoint;
            return this;
        }

        public Builder statsScope(StatsScope statsScope) {
            this.statsScope = statsScope;
            return this;
        }

        /**
         * Stores the state's code string, so two states with the same code collapse into one
         * entry.
         */
        public Builder addMatchState(MatchState matchState) {
            matchStates.add(matchState.getCode());
            return this;
        }

        public Builder sortDirection(SortDirection sortDirection) {
            this.sortDirection = sortDirection;
            return this;
        }

        public Builder addTeam(int id) {
            teams.add(id);
            return this;
        }

        public Builder addContentReferenceEntry(ContentReference reference, String value) {
            ContentReferenceEntry contentReferenceEntry = new ContentReferenceEntry(reference,
                    value);
            contentReferences.add(contentReferenceEntry);
            return this;
        }

        /**
         * Stored as path strings and sent only by content-query requests, as the contentTypes
         * parameter.
         */
        public Builder addContentTypeParam(ContentType contentType) {
            contentTypeParams.add(contentType.getPath());
            return this;
        }

        public Builder matchDataModel(MatchDataModel matchDataModel) {
            this.matchDataModel = matchDataModel;
            return this;
        }

        public Builder eventDataModel(EventDataModel eventDataModel) {
            this.eventDataModel = eventDataModel;
            return this;
        }

        public Builder accountName(AccountName accountName) {
            this.accountName = accountName;
            return this;
        }

        public Builder contentType(ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder playListRestriction(ContentPropertyType playlistRestriction) {
            this.playlistRestriction = playlistRestriction;
            return this;
        }

        public Builder sport(Sport sport) {
            this.sport = sport;
            return this;
        }

        public Builder addTagId(int tagId) {
            tagIds.add(tagId);
            return this;
        }

        public Builder addTagName(String tagName) {
            tagNames.add(tagName);
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder page(int page) {
            this.page = page;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder dataEndpoint(DataEndpoint dataEndpoint) {
            this.dataEndpoint = dataEndpoint;
            return this;
        }

        /**
         * Each call starts with fresh path and parameter containers. A content-query build also
         * adds the tournament reference to the builder's own set, but building twice does not
         * duplicate it, because equal entries collapse.
         */
        public PulseRequest build() {
            List<String> paths = new ArrayList<>();
            Map<String, String> params = new HashMap<>();

            switch (api) {
                case EVENT:
                    prepareEventRequest(paths, params);
                    break;
                case CONTENT:
                case CONTENT_TEST:
                    prepareContentRequest(paths, params);
                    break;
                case CONTENT_QUERY:
                case CONTENT_QUERY_TEST:
                    prepareContentQueryRequest(paths, params);
                    break;
                case DATA:
                case DATA_TEST:
                    prepareDataRequest(paths, params);
                    break;
                case LIVE_BLOG:
                case LIVE_BLOG_TEST:
                    prepareLiveBlogRequest(paths, params);
                    break;
                default:
                    // Reached by any Api value that has no case above.
                    throw new RuntimeException("API not supported: " + api);
            }

            return new PulseRequest(scheme, api, paths, params);
        }

        /**
         * Produces account/event/id, and throws if no id was set.
         */
        private void prepareEventRequest(List<String> paths, Map<String, String> params) {
            paths.add(accountName.getPath());
            paths.add("event");
            if (id != null) {
                paths.add(String.valueOf(id));
            } else {
                throwMissingParameterException(api, "id");
            }
        }

        /**
         * Produces content/account/type/language/id with no query parameters; both the content
         * type and the id are required.
         */
        private void prepareContentRequest(List<String> paths, Map<String, String> params) {
            paths.add("content");
            paths.add(accountName.getPath());
            if (contentType != null) {
                paths.add(contentType.getPath());
            } else {
                throwMissingParameterException(api, ContentType.class.getSimpleName());
            }
            paths.add(language.getCode());
            if (id != null) {
                paths.add(String.valueOf(id));
            } else {
                throwMissingParameterException(api, "content ID");
            }
        }

        private void prepareContentQueryRequest(List<String> paths, Map<String, String> params) {
            // For now we want to make sure we are always filtering for content for particular event
            int tournamentId = Settings.getConfig(App.getInstance()).getSystemInfo().getEventInfo().getEventId();
            // The entry goes into the builder's set, so it is joined into references with any
            // entries the caller added.
            contentReferences.add(new ContentReferenceEntry(ContentReference.TOURNAMENT, Integer.toString(tournamentId)));

            paths.add("content");
            paths.add(accountName.getPath());
            // Unlike the CONTENT API, the content type is optional here; without it the path is
            // content/account/language.
            if (contentType != null) {
                paths.add(contentType.getPath());
            }
            paths.add(language.getCode());
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            if (playlistRestriction != null) {
                params.put("playlistTypeRestriction", playlistRestriction.getName());
            }
            if (tagIds.size() > 0) {
                // For example, tag IDs 3 and 8 are joined as "3,8" or "8,3", depending on HashSet
                // order.
                params.put("tagIds", TextUtils.join(",", tagIds));
            }
            if (tagNames.size() > 0) {
                params.put("tagNames", TextUtils.join(",", tagNames));
            }
            if (contentReferences.size() > 0) {
                // Each entry renders through ContentReferenceEntry.toString as name:value, and
                // entries are separated by commas.
                params.put("references", TextUtils.join(",", contentReferences));
            }
            if (contentTypeParams.size() > 0) {
                params.put("contentTypes", TextUtils.join(",", contentTypeParams));
            }
        }

        /**
         * Path shape: rugby/endpoint, then the sport code for RANKINGS or the stats endpoint for
         * STATS, then the id if set, then the stats scope or a data model segment; filters go into
         * the query.
         */
        private void prepareDataRequest(List<String> paths, Map<String, String> params) {
            paths.add("rugby"); // It seems that it's always rugby
            if (dataEndpoint != null) {
                paths.add(dataEndpoint.getPath());
            } else {
                throwMissingParameterException(api, DataEndpoint.class.getSimpleName());
            }

            // RANKINGS needs a sport, and its code comes before any id.
            if (dataEndpoint == DataEndpoint.RANKINGS) {
                if (sport != null) {
                    paths.add(sport.getCode());
                } else {
                    throwMissingParameterException(api, Sport.class.getSimpleName());
                }
            } else if (dataEndpoint == DataEndpoint.STATS) {
                if (statsEndpoint == null) {
                    throwMissingParameterException(api, StatsEndpoint.class.getSimpleName());
                } else if (statsEndpoint == StatsEndpoint.TOP_PLAYERS) {
                    throw new RuntimeException("Endpoint currently unsupported");
                }
                paths.add(statsEndpoint.getPath());
                if (id == null) {
                    throwMissingParameterException(api, "id");
                }
            }

            // Endpoints other than STATS accept the id as optional and leave it out of the path
            // when unset.
            if (id != null) {
                paths.add(String.valueOf(id));
            }

            // The scope follows the id: a STATS request for PLAYER, id 12 and SERIES gives
            // rugby/S/player/12/series/ with type=5, where S is the STATS endpoint path.
            if (dataEndpoint == DataEndpoint.STATS) {
                if (statsScope == null) {
                    throwMissingParameterException(api, StatsScope.class.getSimpleName());
                }
                paths.add(statsScope.getPath());
                params.put("type", String.valueOf(eventType));
            }

            // Model segments are added only when they match the endpoint; a model set for any
            // other endpoint is ignored.
            if (dataEndpoint == DataEndpoint.EVENT && eventDataModel != null) {
                paths.add(eventDataModel.getPath());
            }
            if (dataEndpoint == DataEndpoint.MATCH && matchDataModel != null) {
                paths.add(matchDataModel.getPath());
            }

            if (sortDirection != null) {
                params.put("sort", sortDirection.getName());
            }

            // The data API takes the language as a query parameter, whereas the content and
            // live-blog APIs put it in the path.
            params.put("language", language.getCode());
            if (teams.size() > 0) {
                params.put("teams", TextUtils.join(",", teams));
            }
            if (versus != null) {
                params.put("versus", versus.toString());
            }
            if (matchStates.size() > 0) {
                params.put("states", TextUtils.join(",", matchStates));
            }
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
        }

        /**
         * Uses the production account path even when staging is enabled or accountName() was
         * called.
         */
        private void prepareLiveBlogRequest(List<String> paths, Map<String, String> params) {
            paths.add("liveblog");
            paths.add(AccountName.PRODUCTION.getPath());
            paths.add(language.getCode());

            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));

            if (contentReferences.size() > 0) {
                params.put("references", TextUtils.join(",", contentReferences));
            }
        }

        /**
         * Throws on every call; callers put their success path in the other branch of an if/else
         * instead of relying on a return.
         */
        private void throwMissingParameterException(Api api, String parameter) {
            throw new RuntimeException("You have to provide " + parameter + " to request " + api);
        }

    }

    /**
     * A reference kind and value pair whose equals and hashCode compare both fields, so the
     * builder's set removes duplicates. toString produces the name:value form used in the
     * references parameter.
     */
    public static class ContentReferenceEntry {
        private final ContentReference reference;
        private final String value;

        public ContentReferenceEntry(ContentReference reference, String value) {
            this.reference = reference;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ContentReferenceEntry that = (ContentReferenceEntry) o;

            if (reference != that.reference) return false;
            if (value != null ? !value.equals(that.value) : that.value != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the common 31-multiplier scheme, consistent with equals; a null field
            // contributes 0.
            int result = reference != null ? reference.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return reference.getName() + ":" + value;
        }
    }

}
