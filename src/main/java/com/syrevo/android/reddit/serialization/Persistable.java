package com.syrevo.android.reddit.serialization;

import java.io.IOException;

/**
 * An object that can be persisted to a stream to read or write its state.
 */
public interface Persistable {
    /**
     * read must consume fields in exactly the order write produced them.
     */
    public void read(DataReader input) throws IOException, ClassNotFoundException;
    public void write(DataWriter output) throws IOException;
}
