/*
 * Holds one domain and its row id; getTable ties the record to the SkipDomainTable singleton that
 * converts it to and from rows, and toString returns the bare domain.
 */
package app.dialog;

import app.db.Record;
import app.db.RecordTable;

/**
 * A row of the skip_domains table.
 */
public class SkipDomain implements Record {
    public String domain;
    public int id;

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public RecordTable getTable() {
        return SkipDomainTable.getInstance();
    }

    @Override
    public String toString() {
        return this.domain;
    }
}
