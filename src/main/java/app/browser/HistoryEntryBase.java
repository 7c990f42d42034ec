/*
 * Holds one saved-page history row whose fields match the table columns; the setters return the
 * object so calls can be chained.
 */
package app.browser;

import app.db.Record;

public abstract class HistoryEntryBase implements Record {
    public int rowId;
    public String url;
    public String title;
    public String filename;
    public String reversedFilename;
    public String ttsFilename;
    public long timestamp;

    @Override
    public int getId() {
        // The row id is the table's AUTOINCREMENT primary key, so it is known only after a row is
        // read back.
        return rowId;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public HistoryEntryBase setReversedFilename(String reversedFilename) {
        this.reversedFilename = reversedFilename;
        return this;
    }

    public HistoryEntryBase setTtsFilename(String ttsFilename) {
        this.ttsFilename = ttsFilename;
        return this;
    }
}
