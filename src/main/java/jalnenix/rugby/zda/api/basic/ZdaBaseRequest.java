package jalnenix.rugby.zda.api.basic;

/**
 * Base of the XML requests sent through ZdaHelper.sendRequest. XStream writes fields, not methods,
 * so the action is kept in a field as well.
 */
public abstract class ZdaBaseRequest {

	private String action = getAction();

	public abstract String getAction();
}
