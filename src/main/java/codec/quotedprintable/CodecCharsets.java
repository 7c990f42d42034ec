/*
 * Holds the two charsets of the quoted-printable codec, both looked up by name once when the class
 * loads.
 */
package codec.quotedprintable;

import java.nio.charset.Charset;

/**
 * Charsets of the codec: encoded quoted-printable text is US-ASCII; DEFAULT is the charset of the
 * decoded text when none is named.
 */
public final class CodecCharsets {

    public static final Charset DEFAULT = Charset.forName("UTF-8");
    public static final Charset ENCODED = Charset.forName("US-ASCII");
}
