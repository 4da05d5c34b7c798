// Stand-in for React Native's bridge: an array handed to JavaScript, printed as the JSON that it gets.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * A list class here; React Native's WritableArray is an interface.
 */
public class WritableArray extends ArrayList<WritableMap> {
    public void pushMap(WritableMap map) {
        add(map);
    }

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
