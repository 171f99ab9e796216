/*
 * Immutable named pair of two values of one type; it serializes only when both values are
 * serializable too.
 */
package jalnenix.rugby.views;

import java.io.Serializable;

public class ComparableEntry<T> implements Serializable {
    private final T firstValue;
    private final T secondValue;
    private final String name;

    public ComparableEntry(String name, T firstValue, T secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.name = name;
    }

    public T getFirstValue() {
        return firstValue;
    }

    public T getSecondValue() {
        return secondValue;
    }

    public String getName() {
        return name;
    }
}
