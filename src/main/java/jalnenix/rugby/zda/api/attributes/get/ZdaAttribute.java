package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("attribute")
public class ZdaAttribute {

	private String name = "";

	public String getName() {
		return name;
	}
}
