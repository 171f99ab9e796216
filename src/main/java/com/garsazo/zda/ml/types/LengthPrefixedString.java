package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.AbstractTlv;
import com.garsazo.zda.ml.StreamUtils;
import com.garsazo.zda.ml.Tlv;
import com.garsazo.zda.ml.TlvException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A length prefix String.
 * <br>
 * A length prefixed string is a string able to contain what is normally represented
 * by unicode characters.
 */
public class LengthPrefixedString extends AbstractTlv {
    /**
     * A null value makes writeTo emit nothing and getLength return 0.
     */
    public String value = null;

    public LengthPrefixedString(byte type) {
        super(type, (byte) 0);
    }

    /**
     * Read the value of this instance from an InputStream
     *
     * @param inStream the InputStream to read bytes from
     * @return the number of bytes read.
     */
    @Override
    public int readFrom(InputStream inStream) throws TlvException, IOException {
        // Four-byte prefix counting UTF-8 bytes, not characters.
        int length = StreamUtils.readInt(inStream, 4);
        // Rejected before any buffer is sized from it.
        if (length < 0) {
            throw new IOException("Invalid string length: " + length);
        }
        byte[] buf = readValueBytes(inStream, length);

        try {
            // UTF-8 is a charset every Java platform must support.
            value = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }

        // Prefix plus payload; header bytes are not counted here.
        return 4 + length;
    }

    private static byte[] readValueBytes(InputStream inStream, int length) throws IOException {
        // The buffer grows with the bytes actually received rather than being allocated at the
        // claimed length up front. A 20000-byte string is read in pieces of at most 8192.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so loop until nothing remains. End of stream
            // before that throws EOFException.
            int n = inStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Write the bytes of this object to an OutputStream
     *
     * @param outStream the OutputStream to write the bytes to.
     */
    @Override
    public int writeTo(OutputStream outStream) throws IOException {
        int res = 0;
        if (value != null) {
            try {
                byte[] encoded = value.getBytes("UTF-8");

                if (encoded != null) {
                    // The header is written only once the value has been encoded, so a null value
                    // leaves the stream untouched.
                    res = super.writeTo(outStream);
                    // This is a byte count, so "é" gets a prefix of 2.
                    StreamUtils.writeValue(outStream, encoded.length, 4);
                    res += 4;
                    outStream.write(encoded);
                    res += encoded.length;
                }

            } catch (UnsupportedEncodingException ex) {
            }
        }

        return res;
    }

    /**
     * String representation of LengthPrefixedString
     *
     * @param appender the buffer to write to
     * @param indent   unused
     */
    @Override
    public void appendTo(StringBuffer appender, int indent) {
        // A null value appends the text "null".
        appender.append(value);
    }

    /**
     * Compare 2 objects
     *
     * @param target the object to compare
     * @return true if they are the same
     */
    @Override
    public boolean sameAs(Tlv target) {
        boolean result = false;

        if (target instanceof LengthPrefixedString) {
            // This value must be non-null. A target with a null value compares unequal.
            result = value.equals(((LengthPrefixedString) target).value);
        }
        return result;
    }

    /**
     * The size of the TLV object in Bytes.
     *
     * @return the size.
     */
    @Override
    public int getLength() {
        int result = 0;

        if (value != null) {
            try {
                byte[] encoded = value.getBytes("UTF-8");

                if (encoded != null) {
                    // Encoded bytes, one more byte and the four-byte prefix: "abc" gives 3 + 1 + 4
                    // = 8.
                    result = encoded.length + 1 + 4;
                }

            } catch (UnsupportedEncodingException ex) {
            }
        }
        return result;
    }

    /**
     * Get a String representation of this string value.
     *
     * @return the String representation
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        appendTo(sb, 0);

        return sb.toString();
    }

} /* LengthPrefixedString */
