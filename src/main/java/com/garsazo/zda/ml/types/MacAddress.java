package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.AbstractTlv;
import com.garsazo.zda.ml.StreamUtils;
import com.garsazo.zda.ml.Tlv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents a mac address of the form xx:xx:xx:xx:xx:xx.
 */
public class MacAddress extends AbstractTlv {
    /**
     * Holds the six address bytes in the low 48 bits; setAddress keeps the top 16 bits clear.
     */
    private long address = 0;

    public MacAddress(byte type) {
        super(type, (byte) 4);
    }

    /**
     * Read the value of this instance from an InputStream
     *
     * @param inStream the InputStream to read bytes from
     * @return the number of bytes read.
     */
    @Override
    public int readFrom(InputStream inStream) throws IOException {
        // read the address
        address = StreamUtils.readLong(inStream, 6);

        // Counts only the six value bytes. Unlike writeTo, no header bytes are included.
        return 6;
    }

    /**
     * Write the bytes of this object to an OutputStream
     *
     * @param outStream the OutputStream to write the bytes to.
     */
    @Override
    public int writeTo(OutputStream outStream) throws IOException {
        int res = super.writeTo(outStream);

        StreamUtils.writeValue(outStream, address, 6);

        return res + 6;
    }

    public void setAddress(long address) {
        // Keeps only the low six bytes, e.g. 0x1_0000_0000_0001 becomes 0x0000_0000_0001.
        this.address = address & 0x0000ffffffffffffL;
    }

    /**
     * Splits on ':' and pads groups of zero or one hex digit to two, so "a::1" becomes "0a0001".
     * Longer groups are appended unchanged, and non-hex text makes Long.parseLong throw
     * NumberFormatException.
     */
    public void parseAddress(String address) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int finish = 0;

        do {
            finish = address.indexOf(':', start);

            String part;
            if (finish == -1) {
                part = address.substring(start);
            } else {
                part = address.substring(start, finish);
                start = finish + 1;
            }

            if (part.length() == 0) {
                sb.append("00");
            } else if (part.length() == 1) {
                sb.append("0");
            }

            sb = sb.append(part);
        } while (finish != -1);

        setAddress(Long.parseLong(sb.toString(), 16));
    }

    /**
     * String representation of MacAddress in the form xx:xx:xx:xx:xx:xx
     *
     * @param appender the buffer to write to
     * @param indent   unused
     */
    @Override
    public void appendTo(StringBuffer appender, int indent) {
        for (int i = 5; i >= 0; i--) {
            // Prints the most significant byte first; i = 5 selects bits 40 to 47.
            int b = (int) ((address >> (i * 8)) & 0x000000ff);

            // toHexString gives a single digit below 16, so pad to keep two per group.
            if (b < 16) {
                appender.append('0');
            }

            appender.append(Integer.toHexString(b));
            if (i != 0) {
                appender.append(":");
            }
        }
    }

    /**
     * Compare 2 objects
     *
     * @param target the object to compare
     * @return true if they are the same
     */
    @Override
    public boolean sameAs(Tlv target) {
        // Only the address is compared, not the type.
        return target instanceof MacAddress && address == ((MacAddress) target).address;
    }

    /**
     * The size of the TLV object in Bytes.
     *
     * @return the size.
     */
    @Override
    public int getLength() {
        // Fixed at seven bytes whatever the address.
        return 7;
    }

    /**
     * Get a String representation of this MacAddress. In the form xx:xx:xx:xx:xx:xx
     *
     * @return the String representation
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        appendTo(sb, 0);

        return sb.toString();
    }

} /* MacAddress */
