/*
 * Content subtype for a video that adds a thumbnail, duration, media ID and an array of encoded
 * variants, and picks the variant whose pixel area is nearest a requested size. Its custom
 * serialization covers only the four fields declared here.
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
import jalnenix.rugby.api.model.content.enums.ContentType;

public class Video extends Content implements Serializable {
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Video(){

    }

    public Video(int id, ContentType type, String title, String date, String location, boolean commentsOn, String copyright, long publishTo, List<Tag> tags, String platform, String description, String thumbnailUrl, int duration, String mediaId, VideoVariant[] variants) {
        super(id, type, title, date, location, commentsOn, copyright, publishTo, tags, platform, description);
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.mediaId = mediaId;
        this.variants = variants;
    }

    @Key
    private String thumbnailUrl;

    @Key
    private int duration;

    @Key
    private String mediaId;

    @Key
    private VideoVariant[] variants;

    /**
     * Absolute gap between a target area and the variant's width times height; a target of 921600
     * against a 640x360 variant (230400) gives 691200.
     */
    private int getDifferenceWithVariant(int lookingWidthHeight, VideoVariant variant){
        return Math.abs(lookingWidthHeight - (variant.getWidth() * variant.getHeight()));
    }

    /**
     * Matches on area alone, so a 720x1280 variant scores the same as 1280x720. Variants with an
     * empty media ID are skipped, ties keep the earlier entry because the comparison is strict,
     * and null is returned when the array is null, empty or has no variant with a media ID. For
     * 1280x720, 640x360 (gap 691200) beats 1920x1080 (gap 1152000).
     */
    public VideoVariant getClosestVariant(int lookingWidth, int lookingHeight){

        if(variants == null || variants.length == 0){
            return null;
        }

        VideoVariant result = null;
        int scale = lookingWidth * lookingHeight;
        // Starting at Integer.MAX_VALUE lets the first eligible variant replace it.
        int minimalDifference = Integer.MAX_VALUE;

        for(VideoVariant videoVariant : variants){
            if(TextUtils.isEmpty(videoVariant.getMediaId())){
                continue;
            }
            int difference;
            if((difference = getDifferenceWithVariant(scale, videoVariant)) < minimalDifference){
                result = videoVariant;
                minimalDifference = difference;
            }
        }
        return result;
    }

    /**
     * Writes only Video's own fields, and readObject reads them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, thumbnailUrl);
        out.writeInt(duration);
        Serialization.writeNullableString(out, mediaId);
        Serialization.writeNullableObject(out, variants);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        thumbnailUrl = Serialization.readNullableString(in);
        duration = in.readInt();
        mediaId = Serialization.readNullableString(in);
        variants = (VideoVariant[]) Serialization.readNullableObject(in);
    }
}
