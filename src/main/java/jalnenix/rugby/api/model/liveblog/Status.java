/*
 * Live blog states read from JSON strings, with a JSON null mapped to UNKNOWN by the NullValue
 * annotation.
 */
package jalnenix.rugby.api.model.liveblog;

import com.google.api.client.util.NullValue;
import com.google.api.client.util.Value;

public enum Status {
    @Value("ACTIVE")
    ACTIVE,
    @Value("CLOSED")
    CLOSED,
    @NullValue
    UNKNOWN

}
