/*
 * Re-exports the generated Meteor attribute array, whose indexes address the values that
 * obtainStyledAttributes returns.
 */
package ib;

import meteor.test.and.grade.internet.connection.speed.R;

/** The app's styleable attribute arrays. */
public final class Styleables {
    private Styleables() {}

    /** Meteor: 0 gradient colour, 1 colour, 2 position. */
    public static final int[] Meteor = R.styleable.Meteor;
}
