// Stand-in for React Native's ReadableMap: a map that JavaScript hands to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    /** Null when the key is absent. */
    String getString(String name);

    /** Throws when the key is absent. */
    int getInt(String name);

    /** Throws when the key is absent. */
    double getDouble(String name);

    ReadableMap getMap(String name);

    HashMap<String, Object> toHashMap();
}
