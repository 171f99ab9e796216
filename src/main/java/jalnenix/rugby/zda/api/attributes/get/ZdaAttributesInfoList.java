package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("attributesInfo")
public class ZdaAttributesInfoList {

	@XStreamImplicit(itemFieldName = "info")
	private List<ZdaAttributesInfo> infos = new ArrayList<>();

	public List<ZdaAttributesInfo> getInfos() {
		return infos == null ? new ArrayList<ZdaAttributesInfo>() : infos;
	}
}
