/*
 * Maps the one-letter pool codes A to D onto constants of the same name.
 */
package jalnenix.rugby.api.model.data.enums;

import com.google.api.client.util.Value;

public enum Pool {
    @Value("A")
    A,
    @Value("B")
    B,
    @Value("C")
    C,
    @Value("D")
    D
}
