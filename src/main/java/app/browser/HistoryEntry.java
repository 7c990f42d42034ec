/*
 * Concrete history record whose storage table is the shared HistoryTable instance.
 */
package app.browser;

import app.db.RecordTable;

public class HistoryEntry extends HistoryEntryBase {

    @Override
    public RecordTable getTable() {
        return HistoryTable.getInstance();
    }
}
