package jalnenix.rugby.zda.api.newmessages;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Where a message was left, as the "coordinates" element of a message.
 */
@XStreamAlias("coordinates")
public class ZdaCoordinates implements Serializable {
	private double latitude;
	private double longitude;
}
