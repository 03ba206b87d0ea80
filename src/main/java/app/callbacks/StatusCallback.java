/*
 * Listener with two callbacks, one for dismissal and one for confirmation.
 */
package app.callbacks;

public interface StatusCallback
{
	void onDismiss();

	void onConfirm();
}
