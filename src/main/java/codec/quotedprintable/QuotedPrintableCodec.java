/*
 * Converts text to and from quoted-printable form: bytes outside SAFE_CHARS always become '=' and
 * two uppercase hex digits. With softLineBreaks set, encode also splits long lines with '=' plus
 * CR LF and escapes whitespace at line ends. decode reverses the escapes and builds a string in
 * the given charset.
 */
package codec.quotedprintable;

import app.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.BitSet;

public class QuotedPrintableCodec {

    /**
     * Printable ASCII except '=' (61), which marks escapes, plus tab and space.
     */
    public static final BitSet SAFE_CHARS = new BitSet(256);
    private static final byte BYTE_TAG = '=';
    public final boolean softLineBreaks;

    static {
        for (int i = 33; i <= 60; i++) {
            SAFE_CHARS.set(i);
        }
        for (int i = 62; i <= 126; i++) {
            SAFE_CHARS.set(i);
        }
        SAFE_CHARS.set(9); // HTAB
        SAFE_CHARS.set(32); // SPACE
    }

    public QuotedPrintableCodec(boolean softLineBreaks) {
        Charset charset = CodecCharsets.DEFAULT;
        this.softLineBreaks = softLineBreaks;
    }

    /**
     * Returns the number of characters written, 3 for an escape and 1 otherwise, which encode adds
     * to its line length.
     */
    public static int writeEncoded(int c, boolean quote, ByteArrayOutputStream out) {
        if (quote) {
            writeQuotedByte(c, out);
            return 3;
        } else {
            out.write(c);
            return 1;
        }
    }

    public static final int writeQuotedByte(final int b, ByteArrayOutputStream out) {
        // encode the value as printable ascii characters.
        out.write(BYTE_TAG);
        // High nibble then low nibble; byte 195 gives 12 and 3 and so writes =C3.
        char firstChar = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
        char secondChar = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
        out.write(firstChar);
        out.write(secondChar);
        return 3;
    }

    /**
     * Decodes quoted-printable text into a string in the given charset.
     * Escaped characters are converted back to their original representation.
     *
     * @return the decoded string.
     */
    public String decode(String text, String charsetName)
            throws UnsupportedEncodingException, QuotedPrintableException {
        if (text == null) {
            return null;
        } else {
            byte[] bytes = null;
            byte[] b = text.getBytes(CodecCharsets.ENCODED);
            if (b != null) {
                int i = 0;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                while (i < b.length) {
                    // Bytes above 127 arrive negative, but write keeps the low eight bits, so they
                    // are copied unchanged.
                    int d = b[i];
                    if (d == BYTE_TAG) {
                        i++;
                        try {
                            // '=' followed by CR is a soft break: nothing is written, and the LF
                            // after it is dropped by the branch below on the next pass.
                            if (b[i] != 13) {
                                int d1 = BrowserUtils.decodeHexDigit(b[i]);
                                // The first digit's value is shifted four bits left and added to
                                // the second's.
                                d1 = (d1 << 4) + BrowserUtils.decodeHexDigit(b[++i]);
                                d = (char) d1;
                                buffer.write(d);
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // Input ending right after '=' or after one digit runs past the array
                            // and is reported as invalid encoding.
                            throw new QuotedPrintableException("Invalid quoted-printable encoding", e);
                        }
                    } else {
                        // Line breaks outside escapes are removed, so hard line breaks in the
                        // input are lost.
                        if ((d != 13) && (d != 10)) {
                            buffer.write(d);
                        }
                    }
                    i++;
                }
                bytes = buffer.toByteArray();
            }
            return new String(bytes, charsetName);
        }
    }

    /**
     * Encodes the bytes of a string into quoted-printable 7-bit characters.
     * Unsafe characters are escaped.
     *
     * @return string representing the encoded data.
     * @throws UnsupportedEncodingException Unsupported encoding exception
     */
    public String encode(String text, String charsetName)
            throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        byte[] bytes = text.getBytes(charsetName);

        BitSet printable = SAFE_CHARS;

        byte[] encoded = null;
        if (bytes != null) {
            int c;

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (softLineBreaks) {
                int lineCount = 1;
                // The main loop stops three bytes early; the last three bytes are handled
                // separately so trailing whitespace gets escaped. Input shorter than three bytes
                // goes straight to the tail handling.
                for (int i = 0; i < bytes.length - 3; i++) {
                    c = bytes[i];
                    // Maps the signed byte to 0..255, so -61 becomes 195.
                    if (c < 0) {
                        c = 256 + c;
                    }
                    // lineCount is one more than the characters on the current line; with plain
                    // ASCII, 72 bytes bring it to 73, so the 73rd byte is written, escaped if
                    // whitespace, then a soft break.
                    if (lineCount < 73) {
                        lineCount += writeEncoded(c, !printable.get(c), buffer);
                    } else {
                        writeEncoded(c, !printable.get(c) || isWhitespace(c), buffer);
                        buffer.write(BYTE_TAG);
                        buffer.write(13);
                        buffer.write(10);
                        lineCount = 1;
                    }
                }
                if (bytes.length >= 3) {
                c = bytes[bytes.length - 3];
                if (c < 0) {
                    c = 256 + c;
                }
                // For the third-to-last byte, whitespace is escaped only when lineCount exceeds
                // 68, and a soft break follows when lineCount plus its width passes 71.
                if (lineCount + writeEncoded(c, !printable.get(c) || isWhitespace(c) && (lineCount > 68), buffer) > 71) {
                    buffer.write(BYTE_TAG);
                    buffer.write(13);
                    buffer.write(10);
                }
                }
                for (int j = Math.max(0, bytes.length - 2); j < bytes.length; j++) {
                    c = bytes[j];
                    if (c < 0) {
                        c = 256 + c;
                    }
                    // Only the final byte is escaped for being whitespace, so a trailing space or
                    // tab is always written as an escape.
                    writeEncoded(c, (!printable.get(c)) || ((j > bytes.length - 2) && isWhitespace(c)), buffer);
                }
            } else {
                for (byte b : bytes) {
                    c = b;
                    if (c < 0) {
                        c = 256 + c;
                    }
                    if (printable.get(c)) {
                        buffer.write(c);
                    } else {
                        writeQuotedByte(c, buffer);
                    }
                }
            }

            encoded = buffer.toByteArray();
        }
        return new String(encoded, CodecCharsets.ENCODED);
    }

    public static boolean isWhitespace(int c) {
        return ((c == 32) || (c == 9));
    }
}
