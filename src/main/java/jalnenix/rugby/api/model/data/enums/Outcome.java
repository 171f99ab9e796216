/*
 * Maps the result codes A, B, D and N to outcomes; a JSON null becomes Unknown.
 */
package jalnenix.rugby.api.model.data.enums;

import com.google.api.client.util.NullValue;
import com.google.api.client.util.Value;

public enum Outcome {
    @Value("A")
    HomeTeamWon,
    @Value("B")
    AwayTeamWon,
    @Value("D")
    MatchWasDrawn,
    @Value("N")
    NoOutcome,
    @NullValue
    Unknown
}
