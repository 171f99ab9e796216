/*
 * References one playlist entry by id, with a label and a type that is kept as plain text rather
 * than an enum.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class PlaylistItem implements Serializable
{
	@Key private int id;
	@Key private String label;
	@Key private String type;


	public String getLabel()
	{
		return label;
	}

	public int getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}
}
