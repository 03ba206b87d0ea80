/*
 * Pairs a TextView with a FilterType; both are fixed at construction.
 */
package app.result;

import android.widget.TextView;

import app.filter.FilterType;

public final class SpeedTextBinding {

    public final FilterType filterType;
    public final TextView textView;

    public SpeedTextBinding(TextView textView, FilterType filterType) {
        this.textView = textView;
        this.filterType = filterType;
    }
}
