/*
 * Maps the JSON codes M and F to genders; a JSON null becomes Unknown.
 */
package jalnenix.rugby.api.model.data.enums;

import com.google.api.client.util.NullValue;
import com.google.api.client.util.Value;

public enum Gender {
    @Value("M")
    MALE,
    @Value("F")
    FEMALE,
    @NullValue
    Unknown
}
