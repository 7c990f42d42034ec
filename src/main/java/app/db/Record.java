/*
 * A stored row that reports its table and integer id.
 */
package app.db;

public interface Record {

    RecordTable getTable();
    int getId();

}
