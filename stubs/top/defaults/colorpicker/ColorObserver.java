// Stand-in for the colour picker library top.defaults.colorpicker, which no registry reached here
// serves: only the members that the app calls, written from its callers.
package top.defaults.colorpicker;

/**
 * Told of each colour that a ColorPickerView picks.
 */
public interface ColorObserver {
    /**
     * fromUser is true for a colour picked by touch; shouldPropagate is false while the finger is
     * still down and true once it lifts.
     */
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
