/*
 * Models a photo item whose only extra data is its array of size variants. getClosestVariant hands
 * that array to a PhotoVariantChooser, and serialization appends it after Content's fields.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.content.enums.ContentType;
import jalnenix.rugby.views.PhotoVariantChooser;

public class Photo extends Content
{
	/**
	 * May be null when the JSON had no variants or toContent received none; the chooser gets it as
	 * is.
	 */
	@Key private PhotoVariant[] variants;


	public Photo() { }

	public Photo(int id, ContentType type, String title, String date, String location, boolean commentsOn, String copyright, long publishTo, List<Tag> tags, String platform, String description, PhotoVariant[] variants)
	{
		super(id, type, title, date, location, commentsOn, copyright, publishTo, tags, platform, description);

		this.variants = variants;
	}

	public PhotoVariant getClosestVariant(PhotoVariantChooser variantChooser)
	{
		return variantChooser.getPhotoVariant(variants);
	}


	private void writeObject(ObjectOutputStream out) throws IOException
	{
		Serialization.writeNullableObject(out, variants);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Cast back to the array type that writeObject wrote.
		variants = (PhotoVariant[])Serialization.readNullableObject(in);
	}
}
