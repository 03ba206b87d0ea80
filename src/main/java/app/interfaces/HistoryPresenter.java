package app.interfaces;

/**
 * The presenter the history list reports to (MainActivity).
 */
public interface HistoryPresenter {
    /** A test was stored or deleted: what lists the stored tests reloads. */
    void onHistoryChanged();
}
