/*
 * One encoded rendition of a video, mapped from JSON by field name; only width, height and media
 * ID are exposed, and Video.getClosestVariant uses them to choose a rendition.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;

public class VideoVariant implements Serializable {

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Key
    private float aspectRatio;

    @Key
    private String displayAspectRatio;

    @Key
    private int bitRate;

    @Key
    private String codec;

    @Key
    private int duration;

    @Key
    private String format;

    @Key
    private float frameRate;

    @Key
    private int height;

    @Key
    private int width;

    @Key
    private String mediaId;

    @Key
    private List<Tag> tags;

    /**
     * Streams all eleven fields in declaration order, primitives through writeFloat/writeInt and
     * references through the Serialization helpers, without defaultWriteObject; readObject must
     * read the same types in the same order, or values land in the wrong fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeFloat(aspectRatio);
        Serialization.writeNullableString(out, displayAspectRatio);
        out.writeInt(bitRate);
        Serialization.writeNullableString(out, codec);
        out.writeInt(duration);
        Serialization.writeNullableString(out, format);
        out.writeFloat(frameRate);
        out.writeInt(height);
        out.writeInt(width);
        Serialization.writeNullableString(out, mediaId);
        Serialization.writeNullableObject(out, tags);
    }

    /**
     * The unchecked cast to List<Tag> does not check element types at runtime.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        aspectRatio = in.readFloat();
        displayAspectRatio = Serialization.readNullableString(in);
        bitRate = in.readInt();
        codec = Serialization.readNullableString(in);
        duration = in.readInt();
        format = Serialization.readNullableString(in);
        frameRate = in.readFloat();
        height = in.readInt();
        width = in.readInt();
        mediaId = Serialization.readNullableString(in);
        tags = (List<Tag>) Serialization.readNullableObject(in);
    }
}
