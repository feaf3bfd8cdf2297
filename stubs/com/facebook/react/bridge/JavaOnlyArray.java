// Stand-in for React Native's JavaOnlyArray: an array held in Java, with no native bridge behind it.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : values) {
            result.add(JavaOnlyMap.toPlain(value));
        }
        return result;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
