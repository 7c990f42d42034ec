/*
 * Plain holder for a labelled start and end pair; version is set to 1 on construction and is not
 * changed anywhere in this code.
 */
package app.ui.dialog;

public class PageRange {

    public int start;
    public int end;
    public String label;
    public int version;

    public PageRange(int start, int end, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
        this.version = 0x1;
    }
}
