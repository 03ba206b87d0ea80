/*
 * Declares the read-only view a performance summary gives its screen: figures for the whole
 * summary, plus per-item figures looked up by item index. The boxed return types let any figure be
 * null where an item lacks it.
 */
package stats;

import java.util.List;

/**
 * The figures a test's performance summary offers: a title, summary and total, and per item a
 * label, value, score, bounds, unit, note and state flags (null where a figure is absent).
 */
public interface PerformanceStats {
    Integer getRank();
    String getLabel(int index);
    Integer getValueAt(int index);
    String getTitle();
    List getItems();
    Integer getScore(int index);
    Boolean isFlagged(int index);
    Integer getMinimum(int index);
    String getNote(int index);
    String getUnit(int index);
    String getSummary(int index);
    Integer getMaximum(int index);
    Boolean isEnabled(int index);
    Boolean isVisible(int index);
    Integer getTotal();
    Boolean isPassed(int index);
    Boolean isActive(int index);
}
