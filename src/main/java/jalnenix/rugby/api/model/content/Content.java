/*
 * Base model for content items, holding the fields common to all types, which the JSON library
 * fills through @Key annotations. Subclasses either parse straight into themselves or are built by
 * AllContentEntry.toContent through the full constructor. writeObject and readObject define the
 * inherited part of the stream, which Java serialization writes before any subclass data, so
 * subclasses only append their own fields.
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

public class Content implements Serializable
{
	@Key private int id;
	/**
	 * Resolved from the JSON type value; AllContentEntry.toContent switches on it to choose the
	 * subclass.
	 */
	@Key private ContentType type;
	@Key private String title;
	@Key private String date;
	@Key private String location;
	@Key private boolean commentsOn;
	@Key private String copyright;
	@Key private long publishTo;
	@Key private List<Tag> tags;
	@Key private String platform;
	@Key private String description;


	public int getId()
	{
		return id;
	}

	public ContentType getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDate()
	{
		return date;
	}

	public String getLocation()
	{
		return location;
	}

	public boolean isCommentsOn()
	{
		return commentsOn;
	}

	public String getCopyright()
	{
		return copyright;
	}

	public long getPublishTo()
	{
		return publishTo;
	}

	public List<Tag> getTags()
	{
		return tags;
	}

	public String getPlatform()
	{
		return platform;
	}

	public String getDescription()
	{
		return description;
	}


	/**
	 * Needed by the JSON parser, which creates instances before setting fields.
	 */
	public Content() { }

	public Content(int id, ContentType type, String title, String date, String location, boolean commentsOn, String copyright, long publishTo, List<Tag> tags, String platform, String description)
	{
		this.id = id;
		this.type = type;
		this.title = title;
		this.date = date;
		this.location = location;
		this.commentsOn = commentsOn;
		this.copyright = copyright;
		this.publishTo = publishTo;
		this.tags = tags;
		this.platform = platform;
		this.description = description;
	}


	/**
	 * Primitives are written directly, and strings and objects go through the nullable helpers.
	 * readObject must read the same eleven values in the same order, or every later field,
	 * including subclass fields, is misread.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
			out.writeInt(id);
			Serialization.writeNullableObject(out, type);
			Serialization.writeNullableString(out, title);
			Serialization.writeNullableString(out, date);
			Serialization.writeNullableString(out, location);
			out.writeBoolean(commentsOn);
			Serialization.writeNullableString(out, copyright);
			out.writeLong(publishTo);
			Serialization.writeNullableObject(out, tags);
			Serialization.writeNullableString(out, platform);
			Serialization.writeNullableString(out, description);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		id = in.readInt();
		type = (ContentType)Serialization.readNullableObject(in);
		title = Serialization.readNullableString(in);
		date = Serialization.readNullableString(in);
		location = Serialization.readNullableString(in);
		commentsOn = in.readBoolean();
		copyright = Serialization.readNullableString(in);
		publishTo = in.readLong();
		tags = (List<Tag>)Serialization.readNullableObject(in);
		platform = Serialization.readNullableString(in);
		description = Serialization.readNullableString(in);
	}
}
