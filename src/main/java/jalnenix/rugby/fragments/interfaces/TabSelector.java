/*
 * Lets a caller switch the implementer to the tab at a position.
 */
package jalnenix.rugby.fragments.interfaces;

public interface TabSelector {
    void setTab(int position);
}
