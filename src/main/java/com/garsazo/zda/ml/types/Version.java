package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.StreamUtils;
import com.garsazo.zda.ml.Tlv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A version number.
 * <p/>
 * A version is represented by a major and a minor revision number of one byte each.
 */
public class Version implements Tlv {

    /**
     * The Major revision number
     */
    public int major = -1;

    /**
     * The Minor revision number
     */
    public int minor = -1;

    /**
     * Construct an instance with Major and Minor revisions set to -1
     */
    public Version() {
    }

    /**
     * Construct an instance with specified Major and Minor revisions
     */
    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }


    /**
     * Version is not an AbstractTlv and always reports type 0.
     */
    @Override
    public byte getType() {
        return 0;
    }

    /**
     * Read this instance from the specified input stream.
     *
     * @param stream the input stream to read from.
     * @return the number of bytes read.
     */
    @Override
    public int readFrom(InputStream stream) throws IOException {
        // Major then minor, one byte each; the order must match writeTo.
        major = StreamUtils.readInt(stream, 1);
        minor = StreamUtils.readInt(stream, 1);

        return 2;
    }

    /**
     * Write the contents of this element to the specified output stream
     *
     * @param stream the stream to write to.
     * @return the number of bytes written.
     */
    @Override
    public int writeTo(OutputStream stream) throws IOException {
        // Only the two value bytes are written, with no type or flags header. This is why
        // readFrom, writeTo and getLength all give 2.
        StreamUtils.writeValue(stream, major, 1);
        StreamUtils.writeValue(stream, minor, 1);

        return 2;
    }

    /**
     * Append a String representation of this object to the specified StringBuffer
     *
     * @param buffer the buffer to write to.
     * @param indent the number of spaces to indent the newline. Unused.
     */
    @Override
    public void appendTo(StringBuffer buffer, int indent) {
        buffer.append(toString());
    }

    /**
     * Compare 2 Version objects
     *
     * @param target the object to compare.
     * @return true if they are the same.
     */
    @Override
    public boolean sameAs(Tlv target) {
        boolean result = false;
        if (target instanceof Version) {
            Version v = (Version) target;
            // Both numbers must match.
            result = this.minor == v.minor && this.major == v.major;
        }

        return result;
    }

    /**
     * Get the flags this object should be sent with.
     *
     * @return the flags.
     */
    @Override
    public byte getFlags() {
        // No flags are ever set for a version.
        return 0;
    }

    /**
     * Get the number of bytes a version takes up in the packet.
     *
     * @return the number of bytes.
     */
    @Override
    public int getLength() {
        return 2;
    }

    /**
     * Tlv.reset not needed.
     */
    @Override
    public void reset() {
    }

    /**
     * Tlv.release not needed.
     */
    @Override
    public void release() {
    }

    /**
     * Get a String representation of this instance. e.g. "2.1"
     *
     * @return the String representation.
     */
    @Override
    public String toString() {
        // Unset fields show as "-1.-1".
        return major + "." + minor;
    }
} /* Version */
