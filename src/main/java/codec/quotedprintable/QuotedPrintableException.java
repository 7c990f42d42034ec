/*
 * Checked exception raised when quoted-printable input ends in the middle of an escape.
 */
package codec.quotedprintable;

public class QuotedPrintableException
        extends Exception {
    public QuotedPrintableException(String message) {
        super(message);
    }

    public QuotedPrintableException(String message, Throwable cause) {
        super(message, cause);
    }

}
