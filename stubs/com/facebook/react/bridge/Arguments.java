// Stand-in for React Native's Arguments: makes the maps and arrays passed to JavaScript, held in
// Java (the real ones need the native bridge).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
