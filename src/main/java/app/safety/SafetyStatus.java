/*
 * Outcomes of a safety check, each tied to a numeric code; fromCode scans them and maps any
 * unmatched code to ERROR.
 */
package app.safety;

public enum SafetyStatus {
    PENDING(-2),
    ERROR(-1),
    NORMAL(600),
    UNWANTED(601),
    ILLEGAL(602),
    DANGER(603),
    UNKNOWN(604);

    /**
     * Cached once, since values() returns a new array on each call.
     */
    public static final SafetyStatus[] VALUES = values();

    public final int code;

    private SafetyStatus(int code) {
        this.code = code;
    }

    public static SafetyStatus fromCode(int code) {
        for (SafetyStatus status : VALUES) {
            if (status.code == code) {
                return status;
            }
        }
        // unknown status
        return ERROR;
    }
}
