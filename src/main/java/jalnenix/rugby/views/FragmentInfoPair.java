/*
 * Serializable pair of a title and a fragment class, held in public final fields.
 */
package jalnenix.rugby.views;

import java.io.Serializable;

public class FragmentInfoPair implements Serializable {
    public final String title;
    public final Class fragmentClass;

    public FragmentInfoPair(String title, Class fragmentClass) {
        this.title = title;
        this.fragmentClass = fragmentClass;
    }
}
