/*
 * Models a text article that is parsed from JSON or built by AllContentEntry.toContent, exposing
 * its body, URLs and lead media. The lead media arrives as a flat AllContentEntry, and
 * getLeadMedia converts it to typed Content on first use and caches it in realLeadMedia. getUrl
 * and getSharingText derive the link and the share text, and writeObject and readObject append the
 * article fields after Content's.
 */
package jalnenix.rugby.api.model.content;

import android.content.Context;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.content.enums.ContentType;
import jalnenix.rugby.settings.Settings;

public class Article extends Content implements Serializable
{
	@Key private String body;
	@Key private String summary;
	@Key private String subtitle;
	@Key private String author;
	@Key("leadMedia") private AllContentEntry brokenLeadMedia;
	/**
	 * Not a JSON key and not serialized; getLeadMedia fills it lazily, so after deserialization it
	 * is rebuilt on the next call.
	 */
	private Content realLeadMedia;
	@Key private String hotlinkUrl;
	@Key private String canonicalUrl;

	@Key("additionalInfo") private AdditionalInfo additionalInfo;


	public Article() { }


	public Article(int id, ContentType type, String title, String date, String location, boolean commentsOn, String copyright, long publishTo, List<Tag> tags, String platform, String description, String body, String author, String subtitle, String summary, AllContentEntry leadMedia, String canonicalUrl, String hotlinkUrl)
	{
		super(id, type, title, date, location, commentsOn, copyright, publishTo, tags, platform, description);

		this.body = body;
		this.author = author;
		this.subtitle = subtitle;
		this.summary = summary;
		this.brokenLeadMedia = leadMedia;
		this.canonicalUrl = canonicalUrl;
		this.hotlinkUrl = hotlinkUrl;
	}


	public String getBody()
	{
		return body;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public Content getLeadMedia()
	{
		final Content content;
		// Both a plain null and the JSON library's null marker count as having no lead media.
		if (brokenLeadMedia == null || Data.isNull(brokenLeadMedia))
			content = null;
		else
		{
			// Conversion is cached once it succeeds; if toContent returns null, for example for an
			// untyped entry, the field stays null and the next call converts again.
			if (realLeadMedia == null)
				try
				{
					realLeadMedia = brokenLeadMedia.toContent();
				}
				catch (IOException e)
				{
					// A failed parse returns null without caching anything, so a later call
					// retries the conversion.
					return null;
				}

			content = realLeadMedia;
		}

		return content;
	}


	public String getCanonicalUrl()
	{
		// Never null, so the result can be substituted into templates directly.
		return canonicalUrl == null ? "" : canonicalUrl;
	}

	public String getUrl()
	{
		// Prefers a non-empty mobile hotlink from additionalInfo and otherwise falls back to
		// hotlinkUrl, which may itself be null.
		return getAdditionalInfo() != null && getAdditionalInfo().getMobileHotlinkUrl() != null && !getAdditionalInfo().getMobileHotlinkUrl().isEmpty() ? getAdditionalInfo().getMobileHotlinkUrl() : hotlinkUrl;
	}


	public String getSharingText(Context context)
	{
		// Fills the configured message template, replacing every [title] with the title and every
		// [canonicalUrl] with the canonical URL or an empty string.
		return Settings.getConfig(context).getUserInterfaceInfo().getSharingInfo().getArticleMessageConfigInfo().getTwitterMessageTemplate(context)
				.replace("[title]", getTitle())
				.replace("[canonicalUrl]", getCanonicalUrl());
	}


	public AdditionalInfo getAdditionalInfo()
	{
		return additionalInfo;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		Serialization.writeNullableString(out, body);
		Serialization.writeNullableString(out, author);
		Serialization.writeNullableString(out, subtitle);
		Serialization.writeNullableString(out, summary);
		Serialization.writeNullableObject(out, brokenLeadMedia);
		Serialization.writeNullableString(out, canonicalUrl);
		Serialization.writeNullableString(out, hotlinkUrl);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		body = Serialization.readNullableString(in);
		author = Serialization.readNullableString(in);
		subtitle = Serialization.readNullableString(in);
		summary = Serialization.readNullableString(in);
		brokenLeadMedia = (AllContentEntry)Serialization.readNullableObject(in);
		canonicalUrl = Serialization.readNullableString(in);
		hotlinkUrl = Serialization.readNullableString(in);
	}
}
