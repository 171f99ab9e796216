package com.calbeto.event;

/**
 * Carries a new value to {@link ValueChangeHandler}s.
 */
public class ValueChangeEvent<T> extends PLEvent<ValueChangeHandler<T>> {
    private final T value;

    public ValueChangeEvent(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public void dispatch(ValueChangeHandler<T> handler) {
        handler.onValueChange(this);
    }
}
