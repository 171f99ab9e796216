/*
 * Describes one size of a photo with its dimensions, URL and tag, serialized field by field.
 * compareTo orders variants by pixel area, largest first.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class PhotoVariant implements Serializable, Comparable
{
	@Key private int width;
	@Key private int height;
	@Key private String url;

	@Key private Tag tag;


	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public String getUrl()
	{
		return url;
	}

	public Tag getTag()
	{
		return tag;
	}


	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeInt(width);
		out.writeInt(height);
		Serialization.writeNullableString(out, url);
		Serialization.writeNullableObject(out, tag);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		width = in.readInt();
		height = in.readInt();
		url = Serialization.readNullableString(in);
		tag = (Tag)Serialization.readNullableObject(in);
	}

	/**
	 * Compares the other area against this one, which reverses the natural order: a 200x100
	 * variant (20000) against a 100x50 one (5000) gives a negative result, so sorting puts the
	 * larger first. Any non-PhotoVariant argument fails the cast.
	 */
	@Override public int compareTo(Object another)
	{
		int lhFullSize = width * height;
		int rhFullSize = ((PhotoVariant)another).getWidth() * ((PhotoVariant)another).height;
		return Integer.valueOf(rhFullSize).compareTo(lhFullSize);
	}
}
