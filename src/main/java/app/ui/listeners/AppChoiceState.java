/*
 * Three slot states; ChooseAppCallback marks the drag slot CHOSEN after returning its app.
 */
package app.ui.listeners;

public enum AppChoiceState {CHOOSEABLE, CHOSEN, EMPTY}
