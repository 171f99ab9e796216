package com.calbeto.event;

public interface ValueChangeHandler<T> {
    void onValueChange(ValueChangeEvent<T> event);
}
