/*
 * Searches the events under one event group and returns one page of results with paging info.
 * Callers set filters through EventSearchRequestBuilder, and its build() copies each field into a
 * request whose fields are final. getUrl builds the path from the scheme, API authority, account,
 * data model and group id. setupUrlParameters adds the query string: page and page size every
 * time, and each other filter only when it was set. The reply's content array is read into
 * Response's event list.
 */
package jalnenix.rugby.api.requests.event;

import android.net.Uri;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.api.model.events.EventCategory;
import jalnenix.rugby.api.pulse.AccountName;
import jalnenix.rugby.api.pulse.Api;
import jalnenix.rugby.api.pulse.EventDataModel;
import jalnenix.rugby.api.pulse.Scheme;
import jalnenix.rugby.api.pulse.SortDirection;
import jalnenix.rugby.api.requests.PageInfo;
import jalnenix.rugby.api.requests.RugbyGetRequest;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EventSearchRequest extends RugbyGetRequest<EventSearchRequest.Response> {
    /**
     * Boxed types let null mean a filter was never set, and setupUrlParameters then leaves it out
     * of the query.
     */
    private final Integer radius;
    private final  String city;
    private final Long startDate;
    private final Long endDate;
    private final List<EventCategory> categoryList;
    private final Float latitude;
    private final Float longitude;
    private final Boolean highlightedFirst;
    private final SortDirection sortDirection;
    private final SortByField sortByField;
    private final Integer page;
    private final Integer pageSize;

    private final EventDataModel eventDataModel;
    private final AccountName accountName;
    private final Scheme scheme;
    private final Api api;
    /**
     * Path segment placed just before events in the URL, not a query parameter.
     */
    private final int eventId;

    /**
     * Fluent builder in which each setter returns this so calls can be chained. Fields without a
     * default below stay null until set.
     */
    public static class EventSearchRequestBuilder {
        private Integer radius;
        private String city;
        private Long startDate;
        private Long endDate;
        private List<EventCategory> categoryList;
        private Float latitude;
        private Float longitude;
        private Boolean highlightedFirst;
        private SortDirection sortDirection;
        private SortByField sortByField;
        /**
         * Defaults are page 0 with up to 100 results, the production account over HTTP, the
         * event-group data model, the event API and group id 2.
         */
        private Integer page = 0;
        private Integer pageSize = 100;

        private EventDataModel eventDataModel = EventDataModel.EVENT_GROUP;
        private AccountName accountName = AccountName.PRODUCTION;
        private Scheme scheme = Scheme.HTTP;
        private Api api = Api.EVENT;
        private Integer eventId = 2;

        public EventSearchRequestBuilder() {
            // The start date defaults to the construction time in epoch milliseconds, so the
            // search begins from now unless startDate is called. Because that setter takes a
            // primitive, startDate is never null and is always sent.
            DateTime currentDate = new DateTime(DateTimeZone.getDefault());
            startDate = currentDate.getMillis();
        }

        /**
         * Replaces the group id used as a path segment in getUrl.
         */
        public EventSearchRequestBuilder eventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public EventSearchRequestBuilder eventDataModel(EventDataModel eventDataModel) {
            this.eventDataModel = eventDataModel;
            return this;
        }

        public EventSearchRequestBuilder api(Api api) {
            this.api = api;
            return this;
        }

        public EventSearchRequestBuilder scheme(Scheme scheme) {
            this.scheme = scheme;
            return this;
        }

        public EventSearchRequestBuilder accountName(AccountName accountName) {
            this.accountName = accountName;
            return this;
        }

        public EventSearchRequestBuilder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public EventSearchRequestBuilder city(String city) {
            this.city = city;
            return this;
        }

        public EventSearchRequestBuilder startDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public EventSearchRequestBuilder endDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * The list reference is stored as is, here and in the request constructor, so later
         * changes to the list show up when the query is built.
         */
        public EventSearchRequestBuilder categories(List<EventCategory> categoryList) {
            this.categoryList = categoryList;
            return this;
        }

        public EventSearchRequestBuilder latitude(float latitude) {
            this.latitude = latitude;
            return this;
        }

        public EventSearchRequestBuilder longitude(float longitude) {
            this.longitude = longitude;
            return this;
        }

        public EventSearchRequestBuilder highlightedFirst(boolean highlightedFirst) {
            this.highlightedFirst = highlightedFirst;
            return this;
        }

        public EventSearchRequestBuilder sortDirection(SortDirection sortDirection) {
            this.sortDirection = sortDirection;
            return this;
        }

        public EventSearchRequestBuilder sortByField(SortByField sortByField) {
            this.sortByField = sortByField;
            return this;
        }

        public EventSearchRequestBuilder page(int page) {
            this.page = page;
            return this;
        }

        public EventSearchRequestBuilder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a separate request from the builder's
         * current values.
         */
        public EventSearchRequest build() {
            return new EventSearchRequest(this);
        }
    }

    /**
     * Private so requests are only made through the builder. eventId unboxes from Integer here and
     * cannot be null, because it starts at 2 and its setter takes an int.
     */
    private EventSearchRequest(final EventSearchRequestBuilder builder) {
        super(Response.class);

        this.radius = builder.radius;
        this.city = builder.city;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.categoryList = builder.categoryList;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.highlightedFirst = builder.highlightedFirst;
        this.sortDirection = builder.sortDirection;
        this.sortByField = builder.sortByField;
        this.page = builder.page;
        this.pageSize = builder.pageSize;

        this.eventDataModel = builder.eventDataModel;
        this.accountName = builder.accountName;
        this.scheme = builder.scheme;
        this.api = builder.api;
        this.eventId = builder.eventId;
    }

    /**
     * Maps the reply's content array to eventList and its pageInfo to the paging details.
     */
    public static class Response {
        @Key("content")
        private List<Event> eventList;

        @Key
        private PageInfo pageInfo;

        public List<Event> getEventList() {
            return eventList;
        }

        public PageInfo getPageInfo() {
            return pageInfo;
        }
    }

    public static class SearchContent {
        @Key
        private List<Event> featuredEvents;

        @Key
        private List<Event> searchResults;

        public List<Event> getFeaturedEvents() {
            return featuredEvents;
        }

        public List<Event> getSearchResults() {
            return searchResults;
        }
    }

    /**
     * Sort keys. getName gives the string sent as the sortField value; for example, START_DATE
     * sends startDate.
     */
    public enum SortByField {
        START_DATE("startDate"),
        END_DATE("endDate"),
        EVENT_TITLE("eventTitle");
        private final String name;

        private SortByField(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    protected String getUrl() {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme(scheme.getScheme()).authority(api.getAuthority());

        builder.appendPath(accountName.getPath());
        builder.appendPath(eventDataModel.getPath());
        builder.appendPath(String.valueOf(eventId));
        builder.appendPath("events");

        return builder.build().toString();
    }

    @Override
    protected void setupUrlParameters(GenericUrl url) {
        super.setupUrlParameters(url);

        // Always set, so a search with only defaults asks for page 0 with 100 items.
        url.set("page", page);
        url.set("pageSize", pageSize);

        if (radius != null) {
            url.set("radius", radius);
        }

        // A null or empty city is dropped rather than sent as an empty value.
        if (city != null && !city.isEmpty()) {
            url.set("city", city);
        }

        if (startDate != null) {
            url.set("startDate", startDate);
        }

        if (endDate != null) {
            url.set("endDate", endDate);
        }

        // StringUtils.join writes the string form of each category separated by commas, so two
        // categories A and B become A,B. A null or empty list is left out.
        if (categoryList != null && !categoryList.isEmpty()) {
            url.set("categories", StringUtils.join(categoryList, ","));
        }

        if (latitude != null) {
            url.set("latitude", latitude);
        }

        if (longitude != null) {
            url.set("longitude", longitude);
        }

        if (highlightedFirst != null) {
            // Sent under the key highlightFirst, which differs from the field name.
            url.set("highlightFirst", highlightedFirst);
        }

        if (sortDirection != null) {
            // Sort direction and sort field are sent as their getName strings, not their constant
            // names.
            url.set("sortDirection", sortDirection.getName());
        }

        if (sortByField != null) {
            url.set("sortField", sortByField.getName());
        }
    }
}
