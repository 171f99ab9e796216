/*
 * Parses a JSON payload holding an "aps" content object, a "page" name and an "id" into this
 * object, then builds a navigation path from them. getPath prefers the page and id, and falls back
 * to the INBOX deep link plus the content's message id.
 */
package jalnenix.rugby.zda.api.notification;

import android.text.TextUtils;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;

import jalnenix.rugby.fragments.enums.DeepLink;

public class ZdaCustomMessage implements Serializable {

	@Key("aps")
	private ZdaMessageContent content;
	@Key("page")
	private String screenName;
	@Key("id")
	private String id;

	/**
	 * A null or empty value, or the literal string "undefined", counts as missing.
	 */
	private static boolean isUndefined(String value) {
		return TextUtils.isEmpty(value) || "undefined".equals(value);
	}

	public ZdaMessageContent getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	/**
	 * Page "X" with id "undefined" gives [X]; a missing page with messageid "42" gives [INBOX,
	 * 42]; with neither, the list is empty. content must be non-null whenever the page is missing.
	 */
	public ArrayList<String> getPath() {
		ArrayList<String> path = new ArrayList<String>();
		if (!isUndefined(screenName)) {
			path.add(screenName);
			if (!isUndefined(id)) {
				path.add(id);
			}
		} else if (!TextUtils.isEmpty(content.getMessageId())) {
			path.add(DeepLink.INBOX.name());
			path.add(content.getMessageId());
		}
		return path;
	}

	/**
	 * Returns null after printing the stack trace if creating or parsing throws, so callers must
	 * check for null.
	 */
	public static ZdaCustomMessage fromJsonString(String jsonString) {
		JsonFactory jsonFactory = new JacksonFactory();
		ZdaCustomMessage message = null;
		try {
			JsonParser parser = jsonFactory.createJsonParser(jsonString);
			message = parser.parseAndClose(ZdaCustomMessage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
}
