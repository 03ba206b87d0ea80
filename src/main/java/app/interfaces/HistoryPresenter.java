package app.interfaces;

/**
 * The presenter the history list reports to (MainActivity).
 */
public interface HistoryPresenter {
}
