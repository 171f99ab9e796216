package com.calbeto.pdk.util;

public interface ILoaderCallback<T> {
    void onSuccess(T result);

    void onFailure(Error error);
}
