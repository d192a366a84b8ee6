/*
 * Reads back the values that DataWriter put on a stream, wrapping the source in an 8192-byte
 * buffer and a DataInputStream. Arrays and lists start with an int count, where -1 means null.
 * Nullable boxed values start with a boolean that is true for null. readItems reads a count, then
 * every class name, then each item's fields through Persistable.read, which calls back into this
 * reader. The stream has no field tags, so reads must follow the writer's sequence exactly.
 */
package com.syrevo.android.reddit.serialization;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads values written by {@link DataWriter} from a stream, including
 * {@link com.syrevo.android.reddit.serialization.Persistable} items.
 */
public final class DataReader {
    private static final String TAG = DataReader.class.getSimpleName();

    /**
     * close sets this to null, so a second close does nothing.
     */
    private DataInputStream input;

    public DataReader(InputStream input) {
        this.input = new DataInputStream(new BufferedInputStream(input, 8192));
    }

    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }

    public final int readInt() throws IOException {
        return input.readInt();
    }

    public final byte readByte() throws IOException {
        return input.readByte();
    }

    public final long readLong() throws IOException {
        return input.readLong();
    }

    public final long[] readLongArray() throws IOException {
        long[] longArray;
        // For example, a count of 2 followed by two longs gives a two-element array, while a count
        // of 0 gives an empty array, not null.
        int numberOfLongs = readInt();
        if (numberOfLongs == -1) {
            longArray = null;
        } else {
            longArray = new long[numberOfLongs];
            for (int i = 0; i < numberOfLongs; i++) {
                longArray[i] = input.readLong();
            }
        }
        return longArray;
    }

    public final String readString() throws IOException {
        // Reads the modified UTF-8 form written by writeUTF. DataWriter.writeString writes null as
        // an empty string, so a null written that way comes back empty.
        return input.readUTF();
    }

    public final String[] readStringArray() throws IOException {
        String[] stringArray;
        int numberOfStrings = readInt();
        if (numberOfStrings == -1) {
            stringArray = null;
        } else {
            stringArray = new String[numberOfStrings];
            for (int i = 0; i < numberOfStrings; i++) {
                stringArray[i] = readString();
            }
        }
        return stringArray;
    }

    /**
     * Appends to the caller's list instead of returning a new one. A count of -1 or 0 leaves the
     * list unchanged, so null and empty read the same here.
     */
    public final void readStringList(ArrayList<String> list) throws IOException {
        int numberOfStrings = readInt();
        if (numberOfStrings == -1) {
            return;
        }
        
        while (numberOfStrings > 0) {
            list.add(readString());
            numberOfStrings--;
        }
    }

    /**
     * No null marker is read here, which matches writeBooleanArray always writing a length. The
     * caller's array must be at least that long, and any slots past it keep their old values.
     */
    public final void readBooleanArray(boolean[] booleans) throws IOException {
        int num = input.readInt();
        for (int i=0; i<num; i++) {
            booleans[i] = input.readBoolean();
        }
    }

    /**
     * @return The next value in the stream as a {@link Boolean}, which may
     * represent null.
     *
     * @throws IOException
     */
    public final Boolean readNullableBoolean() throws IOException {
        // A leading true means null and no value follows. For example, false followed by true
        // yields Boolean.TRUE.
        boolean isNull = input.readBoolean();
        return isNull ? null : input.readBoolean();
    }

    /**
     * @return The next value in the stream as a {@link Long}, which may
     * represent null.
     *
     * @throws IOException
     */
    public final Long readNullableLong() throws IOException {
        boolean isNull = input.readBoolean();
        return isNull ? null : input.readLong();
    }

    /**
     * @return The next value in the stream as a {@link Double}, which may
     * represent null.
     *
     * @throws IOException
     */
    public final Double readNullableDouble() throws IOException {
        boolean isNull = input.readBoolean();
        return isNull ? null : input.readDouble();
    }

    /**
     * @return The next series of {@link Persistable} items on the stream as an
     * {@link ArrayList}, or null.
     *
     * @throws IOException
     */
    public final <T extends Persistable> ArrayList<T> readItems(Class<T> clazz)
            throws IOException, ClassNotFoundException {
        ArrayList<T> items;

        // DataWriter.writeItems writes all N class names before any item data, so they are
        // collected first.
        int N = readInt();
        if (N == -1) {
            items = null;
        } else {
            ArrayList<String> itemClassNames = new ArrayList<String>(N);
            for (int i=0; i<N; i++) {
                itemClassNames.add(readString());
            }
            
            items = new ArrayList<T>(N);

            for (int i=0; i<N; i++) {
                try {
                    Log.d(TAG, "reading package item " + i + " of " + N);
                    @SuppressWarnings("unchecked")
                    T item = (T) Class.forName(itemClassNames.get(i)).newInstance();
                    // read takes the item's fields from this same stream, in the order its write
                    // produced them.
                    item.read(this);
                    items.add(item);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return items;
    }
}
