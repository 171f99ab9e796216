/*
 * Serializable row model for a pool standings list. It pairs an event table entry with its pool
 * and display label, plus a mutable flag for whether the row is expanded. Only the expanded flag
 * can change after construction. The nested comparator orders rows by pool.
 */
package jalnenix.rugby.views;

import java.io.Serializable;
import java.util.Comparator;

import jalnenix.rugby.api.model.data.EventTableEntry;
import jalnenix.rugby.api.model.data.enums.Pool;

public class PoolsEventEntry implements Serializable {
    private final EventTableEntry eventTableEntry;
    private final Pool pool;
    private final String poolLabel;
    private boolean isExpanded;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public String getPoolLabel() {
        return poolLabel;
    }

    public Pool getPool() {
        return pool;
    }

    public EventTableEntry getEventTableEntry() {
        return eventTableEntry;
    }

    public PoolsEventEntry(Pool pool, String poolLabel, EventTableEntry eventTableEntry) {
        this.pool = pool;
        this.poolLabel = poolLabel;
        this.eventTableEntry = eventTableEntry;
    }

    /**
     * Compares only the pools, so rows in the same pool compare as equal. A stable sort such as
     * Collections.sort keeps such rows in their input order.
     */
    public static class PoolsComparator implements Comparator<PoolsEventEntry> {

        @Override
        public int compare(PoolsEventEntry lhs, PoolsEventEntry rhs) {
            return lhs.getPool().compareTo(rhs.getPool());
        }
    }
}
