package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("attributes")
public class ZdaAttributesList {

	@XStreamImplicit(itemFieldName = "attribute")
	private List<ZdaAttribute> attributes = new ArrayList<>();

	public List<ZdaAttribute> getAttributes() {
		return attributes == null ? new ArrayList<ZdaAttribute>() : attributes;
	}
}
