/*
 * Copies the type, description, state and value of a client library Identity into an object that
 * can be serialized. getIdentity then finds one of these among the identities that
 * Settings.ZdaIdentities returns for a context, comparing each stored type string with a
 * ZdaIdentityType label.
 */
package jalnenix.rugby.zda.api.identity;

import android.content.Context;

import com.garsazo.zda.client.api.Identity;

import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.settings.Settings;

public class ZdaIdentity implements Serializable {

	private String type;
	private String description;
	private int state;
	private String value;

	public ZdaIdentity(Identity identity) {
		this.type = identity.getType();
		this.description = identity.getDescription();
		this.state = identity.getState();
		this.value = identity.getValue();
	}

	/**
	 * Returns the first stored identity whose type equals type.getLabel() ignoring case, so a
	 * stored "IME" matches IMEI's label "ime". Returns null when the stored list is null or when
	 * nothing matches.
	 */
	public static ZdaIdentity getIdentity(Context context, ZdaIdentityType type) {
		List<ZdaIdentity> identities = Settings.ZdaIdentities.get(context);
		if (identities != null) {
			for (ZdaIdentity identity : identities) {
				if (identity.getType().equalsIgnoreCase(type.getLabel())) {
					return identity;
				}
			}
		}
		return null;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
