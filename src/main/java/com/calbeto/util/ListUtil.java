package com.calbeto.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    /**
     * A shallow copy, so callers can iterate while the original changes.
     */
    public static <T> List<T> copy(List<T> list) {
        return new ArrayList<T>(list);
    }
}
