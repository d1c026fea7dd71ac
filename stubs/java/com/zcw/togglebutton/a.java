/*
 * Stand-in for the ToggleButton switch widget (com.zcw.togglebutton), which is not served on
 * Maven Central. Only the members the app calls, under the names the app uses, written from its
 * callers.
 */
package com.zcw.togglebutton;

/** Told of every change of a ToggleButton's state. */
public interface a {

    void a(boolean on);
}
