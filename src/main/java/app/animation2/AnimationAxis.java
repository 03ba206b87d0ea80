/*
 * Picks the coordinate a snowflake animator drives: Y for the fall, X for the sway.
 */
package app.animation2;

public enum AnimationAxis {
    X,
    Y
}
