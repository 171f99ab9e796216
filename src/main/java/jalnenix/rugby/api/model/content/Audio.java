/*
 * Models an audio item with a thumbnail, duration, media id and typed variants, built from JSON or
 * by AllContentEntry.toContent. writeObject and readObject append these fields after Content has
 * written the inherited ones, and both must keep the same order: thumbnail, duration, media id,
 * variants.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.content.enums.ContentType;

public class Audio extends Content implements Serializable
{
	@Key private String thumbnailUrl;
	/**
	 * Written as a raw int, so a value left at zero by a missing JSON key round-trips as zero.
	 */
	@Key private int duration;
	@Key private String mediaId;
	@Key private AudioVariant[] variants;


	public String getThumbnailUrl()
	{
		return thumbnailUrl;
	}

	public String getMediaId()
	{
		return mediaId;
	}


	public Audio() { }


	public Audio(int id, ContentType type, String title, String date, String location, boolean commentsOn, String copyright, long publishTo, List<Tag> tags, String platform, String description, String thumbnailUrl, int duration, String mediaId, AudioVariant[] variants)
	{
		super(id, type, title, date, location, commentsOn, copyright, publishTo, tags, platform, description);

		this.thumbnailUrl = thumbnailUrl;
		this.duration = duration;
		this.mediaId = mediaId;
		this.variants = variants;
	}


	private void writeObject(ObjectOutputStream out) throws IOException
	{
		Serialization.writeNullableString(out, thumbnailUrl);
		out.writeInt(duration);
		Serialization.writeNullableString(out, mediaId);
		// The whole array goes through one nullable object write, so each AudioVariant is
		// serialized by its own writeObject.
		Serialization.writeNullableObject(out, variants);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		thumbnailUrl = Serialization.readNullableString(in);
		duration = in.readInt();
		mediaId = Serialization.readNullableString(in);
		variants = (AudioVariant[])Serialization.readNullableObject(in);
	}
}
