package com.syrevo.android.reddit.serialization;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Writes values to a stream for {@link DataReader} to read back, including
 * {@link com.syrevo.android.reddit.serialization.Persistable} items.
 */
public final class DataWriter {
    private DataOutputStream output;

    public DataWriter(OutputStream output) {
        // Output is buffered, so nothing reaches the underlying stream until the buffer fills or
        // close flushes it.
        this.output = new DataOutputStream(new BufferedOutputStream(output, 8192));
    }

    public void close() throws IOException {
        if (output != null) {
            output.close();
            output = null;
        }
    }

    public final void writeInt(int val) throws IOException {
        output.writeInt(val);
    }

    public final void writeByte(byte val) throws IOException {
        output.writeByte(val);
    }

    public final void writeLong(long val) throws IOException {
        output.writeLong(val);
    }

    /**
     * A null array is written as count -1 so DataReader can return null. An empty array writes
     * count 0.
     */
    public final void writeLongArray(long[] value) throws IOException {
        if (value == null) {
            writeInt(-1);
        } else {
            writeInt(value.length);
            for (long val : value) {
                output.writeLong(val);
            }
        }
    }

    /**
     * A null string is stored as "", so it reads back as "" rather than null. writeUTF's 2-byte
     * length prefix limits the encoded string to 65535 bytes; longer input throws
     * UTFDataFormatException.
     */
    public final void writeString(String value) throws IOException {
        if (value == null) {
            output.writeUTF("");
        } else {
            output.writeUTF(value);
        }
    }

    public final void writeStringArray(String[] value) throws IOException {
        if (value == null) {
            writeInt(-1);
        } else {
            writeInt(value.length);
            for (String s : value) {
                output.writeUTF(s);
            }
        }
    }

    public final void writeStringList(ArrayList<String> value) throws IOException {
        if (value == null) {
            writeInt(-1);
        } else {
            int len = value.size();
            writeInt(len);
            for (int i=0; i<len; i++) {
                writeString(value.get(i));
            }
        }
    }

    /**
     * There is no null marker here. The count is always the array length, and
     * DataReader.readBooleanArray fills an array the caller supplies.
     */
    public final void writeBooleanArray(boolean[] value) throws IOException {
        writeInt(value.length);
        for (boolean val : value) {
            output.writeBoolean(val);
        }
    }

    /**
     * Adds a value to the data set, representing null values as a secondary
     * boolean token.
     *
     * @param value The {@link Boolean} value to write, which may be null.
     * @throws IOException
     */
    public final void writeNullableBoolean(Boolean value) throws IOException {
        // The flag comes first and is true for null. The value follows only when present: for
        // example, 5L takes 1 + 8 bytes and null takes 1.
        output.writeBoolean(value == null);
        if (value != null) {
            output.writeBoolean(value);
        }
    }

    /**
     * Adds a value to the data set, representing null values as a secondary
     * boolean token.
     *
     * @param value The {@link Long} value to write, which may be null.
     * @throws IOException
     */
    public final void writeNullableLong(Long value) throws IOException {
        output.writeBoolean(value == null);
        if (value != null) {
            output.writeLong(value);
        }
    }

    /**
     * Adds a value to the data set, representing null values as a secondary
     * boolean token.
     *
     * @param value The {@link Double} value to write, which may be null.
     * @throws IOException
     */
    public final void writeNullableDouble(Double value) throws IOException {
        output.writeBoolean(value == null);
        if (value != null) {
            output.writeDouble(value);
        }
    }

    /**
     * Adds a sequence of values to the data set. Each value must implement the
     * {@link Persistable} interface.
     *
     * @throws IOException
     */
    public final <T extends Persistable> void writeItems(ArrayList<T> values)
            throws IOException {
        
        if (values == null) {
            writeInt(-1);
        } else {
            // All class names are written before any item data so DataReader can instantiate each
            // item by index before reading it. Each item's write must produce exactly what its
            // read consumes.
            int N = values.size();
            writeInt(N);
            for (Persistable val : values) {
                writeString(val.getClass().getName());
            }
            for (Persistable val : values) {
                val.write(this);
            }
        }
    }
}
