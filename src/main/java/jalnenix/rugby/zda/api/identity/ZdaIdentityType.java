/*
 * Lists identity kinds, each paired with a three-character label that getIdentity compares
 * case-insensitively against stored types.
 */
package jalnenix.rugby.zda.api.identity;

public enum ZdaIdentityType {
	BARCODE("bar"), EMAIL("eml"), GUID("gud"), IMEI("ime"), IMSI("ims"), MAC("mac"), NAME("nam"), SERIAL("ser"), ASSETTAG("tag"), TELEPHONE("tel"), USERDEFINED1("u01");

	private final String label;

	public String getLabel() {
		return label;
	}

	private ZdaIdentityType(String label) {
		this.label = label;
	}
}
