/*
 * Lets a component hand out the Match it currently holds.
 */
package jalnenix.rugby.fragments.interfaces;

import jalnenix.rugby.api.model.data.Match;

public interface MatchProvider {
    Match getMatch();
}
