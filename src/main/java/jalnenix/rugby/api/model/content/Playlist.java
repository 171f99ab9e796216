/*
 * Models a playlist parsed from JSON: a list of item references, an optional type restriction, a
 * cover selection string and a cover photo, with no custom serialization of its own.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.enums.PlaylistType;

public class Playlist extends Content
{
	@Key private List<PlaylistItem> items;
	@Key private PlaylistType typeRestriction;
	@Key private String coverSelection;
	@Key private Photo coverItem;


	public PlaylistType getTypeRestriction() { return typeRestriction; }

	public String getCoverSelection() { return coverSelection; }

	public Photo getCoverItem() { return coverItem; }

	public List<PlaylistItem> getItems()
	{
		return items;
	}
}
