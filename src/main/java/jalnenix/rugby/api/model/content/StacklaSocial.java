/*
 * Holds one social post parsed from JSON through the Google HTTP client's @Key mapping, with
 * nested Twitter media and entitlement URL lists, and works out a single link for it. getUrl
 * prefers original_url and, when that is empty, falls back in turn to link_post, the first media
 * URL and the first entitlement URL. Each class here has its own writeObject/readObject pair that
 * streams fields one by one through the Serialization helpers, so the read order in each pair must
 * match its write order exactly.
 */
package jalnenix.rugby.api.model.content;

import android.text.TextUtils;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.content.enums.StacklaSourceType;

public class StacklaSocial implements Serializable {

    public String getLinkPost() {
        return linkPost;
    }

    public Entitlements getEntitlements() {
        return entitlements;
    }

    public TwitterExtendedEntities getExtendedEntities() {
        return extendedEntities;
    }

    public StacklaSourceType getSource() {
        return source;
    }

    public void setSource(StacklaSourceType source) {
        this.source = source;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * A primitive int, so a post whose JSON lacks "id" keeps 0; it is streamed with writeInt
     * rather than the nullable helpers.
     */
    @Key("id")
    private int id;

    @Key("time_ago")
    private String timeAgo;

    @Key("avatar")
    private String avatar;

    @Key("name")
    private String name;

    @Key("user")
    private String user;

    @Key("message")
    private String message;

    @Key("image")
    private String image;

    @Key("title")
    private String title;

    @Key("original_url")
    private String originalUrl;

    /**
     * Parsed into the StacklaSourceType enum and serialized as an object, not as a string.
     */
    @Key("source")
    private StacklaSourceType source;

    /**
     * Nested object whose first media entry supplies the second URL fallback in getUrl.
     */
    @Key("twitter_extended_entities")
    private TwitterExtendedEntities extendedEntities;

    /**
     * Supplies the third and last URL fallback in getUrl through the first entry of its urls list.
     */
    @Key("entitlements")
    private Entitlements entitlements;

    /**
     * First fallback consulted by getUrl when original_url is empty.
     */
    @Key("link_post")
    private String linkPost;

    /**
     * Writes every field in declaration order without calling defaultWriteObject, so only what is
     * written here survives; a new field must be added here and to readObject at the same
     * position, or every later field is read into the wrong slot.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(id);
        Serialization.writeNullableString(out, timeAgo);
        Serialization.writeNullableString(out, avatar);
        Serialization.writeNullableString(out, name);
        Serialization.writeNullableString(out, user);
        Serialization.writeNullableString(out, message);
        Serialization.writeNullableString(out, image);
        Serialization.writeNullableString(out, title);
        Serialization.writeNullableString(out, originalUrl);
        Serialization.writeNullableObject(out, source);
        Serialization.writeNullableObject(out, extendedEntities);
        Serialization.writeNullableObject(out, entitlements);
        Serialization.writeNullableString(out, linkPost);
    }

    /**
     * Reads fields back positionally in exactly the order writeObject wrote them; the casts assume
     * the stream came from that writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = in.readInt();
        timeAgo = Serialization.readNullableString(in);
        avatar = Serialization.readNullableString(in);
        name = Serialization.readNullableString(in);
        user = Serialization.readNullableString(in);
        message = Serialization.readNullableString(in);
        image = Serialization.readNullableString(in);
        title = Serialization.readNullableString(in);
        originalUrl = Serialization.readNullableString(in);
        source = (StacklaSourceType) Serialization.readNullableObject(in);
        extendedEntities = (TwitterExtendedEntities) Serialization.readNullableObject(in);
        entitlements = (Entitlements) Serialization.readNullableObject(in);
        linkPost = Serialization.readNullableString(in);
    }

    /**
     * Returns the first non-empty value among original_url, link_post, the first media URL and the
     * first entitlement URL. TextUtils.isEmpty treats null and "" alike, so with original_url "",
     * link_post null and a first media URL "m", the result is "m"; if every candidate is empty,
     * the empty or null original_url itself is returned.
     */
    public String getUrl(){
        String originalUrl = getOriginalUrl();
        String result;
        // The fallbacks run only when the original URL is missing; a non-empty original URL goes
        // straight to the final return.
        if(TextUtils.isEmpty(originalUrl)){

            result = getLinkPost();
            if(!TextUtils.isEmpty(result)){
                return result;
            }

            result = getMediaUrl();
            if(!TextUtils.isEmpty(result)){
                return result;
            }

            result = getEntitlementsUrl();
            if(!TextUtils.isEmpty(result)){
                return result;
            }
        }
        return originalUrl;
    }

    /**
     * Looks only at the first media entry: if that entry is null, null is returned even when later
     * entries carry URLs. Each level is null-checked, so a post without extended entities or with
     * an empty list just yields null.
     */
    private String getMediaUrl(){
        String result = null;
        TwitterExtendedEntities entities = getExtendedEntities();
        if (entities != null) {
            List<Media> mediaList = entities.getMedias();
            if (mediaList != null) {
                if (!mediaList.isEmpty()) {
                    Media media = mediaList.get(0);
                    if (media != null) {
                        result = media.getUrl();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same walk as getMediaUrl over the entitlements' urls list, again taking only its first
     * element and returning null at any missing or empty level.
     */
    private String getEntitlementsUrl(){
        String result = null;
        Entitlements entitlements = getEntitlements();
        if(entitlements != null){
            List<Urls> urlsList = entitlements.getUrls();
            if(urlsList != null){
                if(!urlsList.isEmpty()){
                    Urls urls = urlsList.get(0);
                    if(urls != null){
                        result = urls.getUrl();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Wraps the JSON "media" array; its serializer writes the whole list as a single object.
     */
    public static class TwitterExtendedEntities implements Serializable{
        @Key("media")
        private List<Media> medias;

        public List<Media> getMedias() {
            return medias;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, medias);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            // Unchecked cast: element types are not verified here, so a wrong element type only
            // shows up when an element is used.
            medias = (List<Media>) Serialization.readNullableObject(in);
        }
    }

    /**
     * One media entry; getMediaUrl reads only url, while indices and expanded_url are carried
     * along and serialized.
     */
    public static class Media implements Serializable {
        public String getUrl() {
            return url;
        }

        @Key("url")
        private String url;

        public List<Integer> getIndices() {
            return indices;
        }

        @Key("indices")
        private List<Integer> indices;

        public String getExpandedUrl() {
            return expandedUrl;
        }

        @Key("expanded_url")
        private String expandedUrl;

        /**
         * Order is url, indices, expanded_url; readObject must keep the same sequence.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableString(out, url);
            Serialization.writeNullableObject(out, indices);
            Serialization.writeNullableString(out, expandedUrl);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            url = Serialization.readNullableString(in);
            indices = (List<Integer>) Serialization.readNullableObject(in);
            expandedUrl = Serialization.readNullableString(in);
        }
    }

    /**
     * Holds the "urls" and "user_mentions" arrays; only urls feeds getUrl.
     */
    public static class Entitlements implements Serializable{

        @Key("urls")
        private List<Urls> urls;

        @Key("user_mentions")
        private List<UserMentions> userMentions;

        public List<UserMentions> getUserMentions() {
            return userMentions;
        }

        public List<Urls> getUrls() {
            return urls;
        }

        /**
         * urls is written before userMentions, and readObject relies on that order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, urls);
            Serialization.writeNullableObject(out, userMentions);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            urls = (List<Urls>) Serialization.readNullableObject(in);
            userMentions = (List<UserMentions>) Serialization.readNullableObject(in);
        }
    }

    /**
     * One URL entity; its stream order (url, expanded_url, indices) differs from Media's, so the
     * two formats are not interchangeable.
     */
    public static class Urls implements Serializable{

        public List<Integer> getIndices() {
            return indices;
        }

        @Key("indices")
        private List<Integer> indices;

        public String getExpandedUrl() {
            return expandedUrl;
        }

        @Key("expanded_url")
        private String expandedUrl;

        public String getUrl() {
            return url;
        }

        @Key("url")
        private String url;

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableString(out, url);
            Serialization.writeNullableString(out, expandedUrl);
            Serialization.writeNullableObject(out, indices);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            url = Serialization.readNullableString(in);
            expandedUrl = Serialization.readNullableString(in);
            indices = (List<Integer>) Serialization.readNullableObject(in);
        }
    }

    /**
     * Keeps only the indices of each mention; nothing else from the mention object is mapped.
     */
    public static class UserMentions implements Serializable{
        public List<Integer> getIndices() {
            return indices;
        }

        @Key("indices")
        private List<Integer> indices;

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, indices);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            indices = (List<Integer>) Serialization.readNullableObject(in);
        }
    }
}
