// Stand-in for React Native: a native view's manager; this module has none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
