/*
 * An immutable value: both fields are final and set once by the constructor.
 */
package app.result;

/** One app_choice row: an app group's name and the slot position the user put it in. */
public final class AppChoice {
    public final String name;
    public final int position;

    public AppChoice(String name, int position) {
        this.name = name;
        this.position = position;
    }
}
