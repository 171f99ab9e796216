/*
 * Parses any kind of content item into one flat object that has the fields of every type, then
 * converts it into a typed Article, Photo, Video or Audio according to its type. Variants stay as
 * raw GenericJson because their shape depends on the type, and toContent re-parses each one into
 * the matching variant class. writeObject and readObject extend Content's stream format and store
 * the variants as JSON text.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class AllContentEntry extends Content implements Serializable
{
	/**
	 * Shared by toContent and by serialization across all instances; each use creates its own
	 * parser from it.
	 */
	protected static final JsonFactory DefaultJsonFactory = new JacksonFactory();


	@Key private String body;
	@Key private String summary;
	@Key private String subtitle;
	@Key private String author;
	/**
	 * A nested entry of the same flat kind, passed unchanged to Article, which converts it to
	 * typed Content only when asked.
	 */
	@Key("leadMedia") private AllContentEntry brokenLeadMedia;
	@Key private String canonicalUrl;
	@Key private String hotlinkUrl;

	@Key private String thumbnailUrl;
	@Key private int duration;
	@Key private String mediaId;
	/**
	 * Kept untyped until toContent knows which variant class fits; for example, a Photo entry's
	 * variants become PhotoVariant objects.
	 */
	@Key private GenericJson[] variants;


	public Content toContent() throws IOException
	{
		final Content content;
		// A missing type gives null rather than an exception, the same result as a type with no
		// case below.
		if (getType() == null)
		{
			content = null;
		}
		else
			switch (getType())
			{
				case Text:
				{
					// Text entries become Article objects carrying the body, author, subtitle,
					// summary, both URLs and the still unconverted lead media.
					content = new Article(
							getId(), getType(), getTitle(), getDate(), getLocation(), isCommentsOn(),
							getCopyright(), getPublishTo(), getTags(), getPlatform(), getDescription(), body, author, subtitle, summary, brokenLeadMedia, canonicalUrl, hotlinkUrl);
					break;
				}

				case Photo:
				{
					PhotoVariant[] photoVariants = null;
					if (variants != null)
					{
						photoVariants = new PhotoVariant[variants.length];
						// Each GenericJson is printed back to JSON text and parsed again as the
						// target class; a parse failure propagates as IOException and aborts the
						// whole conversion.
						for (int i = 0; i < variants.length; i++)
							photoVariants[i] = DefaultJsonFactory.createJsonParser(variants[i].toPrettyString()).parseAndClose(PhotoVariant.class);
					}

					content = new Photo(
							getId(), getType(), getTitle(), getDate(), getLocation(), isCommentsOn(),
							getCopyright(), getPublishTo(), getTags(), getPlatform(), getDescription(), photoVariants);
					break;
				}

				case Video:
				{
					VideoVariant[] videoVariants = null;
					if (variants != null)
					{
						videoVariants = new VideoVariant[variants.length];
						for (int i = 0; i < variants.length; i++)
							videoVariants[i] = DefaultJsonFactory.createJsonParser(variants[i].toPrettyString()).parseAndClose(VideoVariant.class);
					}

					content = new Video(
							getId(), getType(), getTitle(), getDate(), getLocation(), isCommentsOn(),
							getCopyright(), getPublishTo(), getTags(), getPlatform(), getDescription(), thumbnailUrl, duration, mediaId, videoVariants);
					break;
				}

				case Audio:
				{
					AudioVariant[] audioVariants = null;
					if (variants != null)
					{
						audioVariants = new AudioVariant[variants.length];
						for (int i = 0; i < variants.length; i++)
							audioVariants[i] = DefaultJsonFactory.createJsonParser(variants[i].toPrettyString()).parseAndClose(AudioVariant.class);
					}

					content = new Audio(
							getId(), getType(), getTitle(), getDate(), getLocation(), isCommentsOn(),
							getCopyright(), getPublishTo(), getTags(), getPlatform(), getDescription(), thumbnailUrl, duration, mediaId, audioVariants);
					break;
				}

				// Any other type value yields null, so callers must check the result.
				default:
					content = null;
			}

		return content;
	}


	/**
	 * Only this class's fields are written here, because Java serialization runs
	 * Content.writeObject first for the inherited ones. The order must match readObject exactly.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException
	{
		Serialization.writeNullableString(out, body);
		Serialization.writeNullableString(out, author);
		Serialization.writeNullableString(out, subtitle);
		Serialization.writeNullableString(out, summary);
		Serialization.writeNullableObject(out, brokenLeadMedia);
		Serialization.writeNullableString(out, canonicalUrl);
		Serialization.writeNullableString(out, hotlinkUrl);
		Serialization.writeNullableString(out, thumbnailUrl);
		out.writeInt(duration);
		Serialization.writeNullableString(out, mediaId);
		// Variants travel as one JSON string, or as null when absent, so the GenericJson content
		// is stored as text.
		Serialization.writeNullableString(out, null != variants ? DefaultJsonFactory.toPrettyString(variants) : null);
	}


	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		body = Serialization.readNullableString(in);
		author = Serialization.readNullableString(in);
		subtitle = Serialization.readNullableString(in);
		summary = Serialization.readNullableString(in);
		brokenLeadMedia = (AllContentEntry)Serialization.readNullableObject(in);
		canonicalUrl = Serialization.readNullableString(in);
		hotlinkUrl = Serialization.readNullableString(in);
		thumbnailUrl = Serialization.readNullableString(in);
		duration = in.readInt();
		mediaId = Serialization.readNullableString(in);
		final String variantsString = Serialization.readNullableString(in);
		// Parses the stored text back into a GenericJson array, leaving variants null when nothing
		// was written.
		variants = null != variantsString ? DefaultJsonFactory.createJsonParser(variantsString).parseAndClose(GenericJson[].class) : null;
	}
}
