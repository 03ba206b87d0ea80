/*
 * Tells its listener only of changes the user makes by dragging, so a position set through
 * setValue reaches no listener.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.ui.SliderChangeListener;

/**
 * History range slider: steps 0 to 4, from the shortest range to all results.
 */
public class TimeSlider extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    public SliderChangeListener listener;

    public TimeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(4);
        // The slider listens to itself; a listener set later with setOnSeekBarChangeListener would
        // replace this one and stop all callbacks.
        setOnSeekBarChangeListener(this);
    }

    public void setOnTimeSliderValueChange(SliderChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        setProgress(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The listener may be unset; changes then go nowhere.
        if (fromUser && listener != null) {
            listener.onTimeSliderValueChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
