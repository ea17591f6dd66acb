/*
 * A callback contract with a single method that receives a string value and an int index.
 */
package app.listener;

public interface ValueChangeListener {
    void onValueChanged(String string, int index);
}
