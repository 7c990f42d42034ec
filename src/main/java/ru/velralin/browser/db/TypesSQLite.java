/*
 * Lists the SQLite column type keywords, each carrying the exact text that getStatementValue
 * returns for use in SQL statements.
 */
package ru.velralin.browser.db;

public enum TypesSQLite {
    INTEGER("INTEGER"),
    TEXT("TEXT"),
    NUMERIC("NUMERIC"),
    REAL("REAL"),
    BLOB("BLOB");

    private final String mStatementValue;

    private TypesSQLite(String pStatementValue) {
        this.mStatementValue = pStatementValue;
    }

    public String getStatementValue() {
        return this.mStatementValue;
    }

}
