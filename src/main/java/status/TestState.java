/*
 * Five test states; MainDialogStep shows start dialogs only when locationState is FINISHED.
 */
package status;

public enum TestState {
    READY,
    STARTED,
    STOPPED,
    FINISHED,
    ERROR
}
