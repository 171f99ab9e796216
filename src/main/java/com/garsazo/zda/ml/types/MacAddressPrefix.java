package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.AbstractTlv;
import com.garsazo.zda.ml.StreamUtils;
import com.garsazo.zda.ml.Tlv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents a mac address prefix of the form xx:xx:xx:xx:xx:xx/xx.
 */
public class MacAddressPrefix extends AbstractTlv {
    private long address = 0;
    /**
     * Prefix length in bits; 48 covers the whole address.
     */
    private byte prefixLength = 48;

    public MacAddressPrefix(byte type) {
        super(type, (byte) 9);
    }

    private int getByteCount() {
        // Bytes needed for prefixLength bits, rounded up: 24 gives 3, 25 gives 4, 48 gives 6. Zero
        // also gives 1, because integer division truncates toward zero.
        return ((prefixLength - 1) / 8) + 1;
    }

    /**
     * Read the value of this instance from an InputStream
     *
     * @param inStream the InputStream to read bytes from
     * @return the number of bytes read.
     */
    @Override
    public int readFrom(InputStream inStream) throws IOException {
        prefixLength = (byte) StreamUtils.readInt(inStream, 1);

        int length = getByteCount();
        // Cleared first because bytes are OR-ed in; otherwise bits from an earlier read would
        // survive.
        address = 0;

        for (int i = 0; i < length; i++) {
            int value = inStream.read();

            // The first byte lands in bits 40 to 47; bytes beyond the prefix stay zero.
            address = ((long) value << (8 * (5 - i))) | address;
        }

        return 1 + length;
    }

    /**
     * Write the bytes of this object to an OutputStream
     *
     * @param outStream the OutputStream to write the bytes to.
     */
    @Override
    public int writeTo(OutputStream outStream) throws IOException {
        int res = super.writeTo(outStream);

        StreamUtils.writeValue(outStream, prefixLength, 1);

        int length = getByteCount();

        for (int i = 0; i < length; i++) {
            // Sends only the leading prefix bytes, most significant first, matching readFrom.
            outStream.write((byte) ((address >> (8 * (5 - i))) & 0x000000ffL));
        }

        return res + 1 + length;
    }

    /**
     * String representation of MacAddressPrefix in the form xx:xx:xx:xx:xx:xx/xx
     *
     * @param appender the buffer to write to
     * @param indent   unused
     */
    @Override
    public void appendTo(StringBuffer appender, int indent) {
        int length = getByteCount();

        for (int i = 5; i >= 0; i--) {
            // Bytes outside the prefix print as "xx", e.g. "0a:0b:0c:xx:xx:xx/24". A partial byte,
            // as in /20, is printed whole.
            if ((5 - i) < length) {
                int b = (int) ((address >> (i * 8)) & 0x000000ff);

                if (b < 16) {
                    appender.append('0');
                }
                appender.append(Integer.toHexString(b));
            } else {
                appender.append("xx");
            }
            if (i != 0) {
                appender.append(":");
            }
        }

        appender.append("/");
        appender.append(prefixLength);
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
        if (target instanceof MacAddressPrefix) {
            MacAddressPrefix kaTarget = (MacAddressPrefix) target;

            result = ((address == kaTarget.address) && (prefixLength == kaTarget.prefixLength));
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
        // Header, then the prefix-length byte, then the address bytes.
        return super.getLength() + 1 + getByteCount();
    }

    /**
     * Return the address of this prefix
     *
     * @return the address as a long
     */
    public long getAddress() {
        return address;
    }

    /**
     * Set the address and how many of its leading bits are fixed.
     */
    public void setPrefix(long address, int prefixLength) {
        this.address = address & 0x0000ffffffffffffL;
        this.prefixLength = (byte) prefixLength;
    }

    /**
     * Return the mask for this prefix
     *
     * @return the mask as a long
     */
    public long getMask() {
        // Ones in the top prefixLength bits of the 48-bit field: 24 gives 0xffffff000000 and 48
        // gives 0xffffffffffff.
        return ((1L << prefixLength) - 1) << (48 - prefixLength);
    }

    /**
     * Get a String representation of this prefix. In the form xx:xx:xx:xx:xx:xx/xx
     * with the fixed bits of the prefix shown, and the variable bits as 'xx'
     *
     * @return the String representation
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        appendTo(sb, 0);

        return sb.toString();
    }

} /* MacAddressPrefix */
