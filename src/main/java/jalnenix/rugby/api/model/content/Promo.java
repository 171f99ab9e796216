/*
 * Models a promotional item with a target URL, tracking event, link text and promo photo. launch
 * routes the URL either to an in-app deep link or to a web view fragment, and serialization
 * appends the four promo fields after Content's.
 */
package jalnenix.rugby.api.model.content;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.DeepLink;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.ui.activities.BaseActivity;

public class Promo extends Content
{
	@Key private String promoUrl;
	@Key private String trackingEvent;
	@Key private String linkText;
	@Key private Photo promoItem;


	public String getPromoUrl()
	{
		return promoUrl;
	}

	public String getTrackingEvent()
	{
		return trackingEvent;
	}

	public String getLinkText()
	{
		return linkText;
	}

	public Photo getPromoItem()
	{
		return promoItem;
	}


	public void launch(BaseActivity activity)
	{
		final String promoUrl = getPromoUrl();

		// Deep links launch only once the survey is completed; otherwise nothing happens, and they
		// never fall through to the web view.
		if(isDeepLink(activity))
		{
			if (Settings.isSurveyCompleted(activity)) DeepLink.prepareAndLaunch(activity, promoUrl, false);
		}
		else if (!TextUtils.isEmpty(promoUrl))
		{
			// A URL that is not a deep link opens in a web view; an empty or missing URL does
			// nothing.
			activity.pushFragment(WebViewFragment.class, WebViewFragment.createArgs(promoUrl));
		}
	}


	private boolean isDeepLink(Context context)
	{
		// string resource holding the app's deep link scheme
		final String rugbySchema = context.getString(2131100025);
		// An empty URL is rejected before parsing, and a URL without a scheme gives null, which
		// never equals the resource string.
		return !TextUtils.isEmpty(promoUrl) &&
			rugbySchema.equals(Uri.parse(promoUrl).getScheme());
	}


	private void writeObject(ObjectOutputStream out) throws IOException
	{
		Serialization.writeNullableString(out, promoUrl);
		Serialization.writeNullableString(out, trackingEvent);
		Serialization.writeNullableString(out, linkText);
		Serialization.writeNullableObject(out, promoItem);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		promoUrl = Serialization.readNullableString(in);
		trackingEvent = Serialization.readNullableString(in);
		linkText = Serialization.readNullableString(in);
		promoItem = (Photo)Serialization.readNullableObject(in);
	}
}
