package app.interfaces;

/**
 * The activity behind the history list; a row tap opens the test details from it.
 */
public interface HistoryPresenter {
}
