// Stand-in for React Native's bridge (the host program, which needs its native libraries): creates maps and arrays.
package com.facebook.react.bridge;

public class Arguments {
    /**
     * Plain maps here, without native libraries.
     */
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
