/*
 * Lets callers ask whether the implementer reports its top as reached.
 */
package jalnenix.rugby.fragments.interfaces;

public interface TopReachedObservable {

    boolean isTopReached();

}
