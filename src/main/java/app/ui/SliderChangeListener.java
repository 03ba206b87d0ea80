/*
 * Receives the new value each time the history time slider changes.
 */
package app.ui;

/**
 * Told when the history time slider moves to another range.
 */
public interface SliderChangeListener {
    void onTimeSliderValueChange(int value);
}
