// Stand-in for React Native's bridge: a map handed to JavaScript, printed as the JSON that it gets.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * A LinkedHashMap here, while React Native's WritableMap is an interface.
 */
public class WritableMap extends LinkedHashMap<String, Object> {
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
