/*
 * Body of the "aps" object: the "alert" text as the subject and "messageid", which getPath uses
 * for inbox links.
 */
package jalnenix.rugby.zda.api.notification;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class ZdaMessageContent implements Serializable {

	@Key("alert")
	private String subject;
	@Key("messageid")
	private String messageId;

	public String getSubject() {
		return subject;
	}

	public String getMessageId() {
		return messageId;
	}
}
