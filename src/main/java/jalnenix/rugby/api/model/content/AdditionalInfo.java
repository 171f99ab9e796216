/*
 * Holds the mobile-hotlink-url value parsed from an article's additionalInfo JSON object.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

public class AdditionalInfo
{
	@Key("mobile-hotlink-url")
	private String mobileHotlinkUrl;

	public String getMobileHotlinkUrl()
	{
		return mobileHotlinkUrl;
	}
}
