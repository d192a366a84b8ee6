package com.syrevo.android.reddit.links;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	/**
	 * Utility function to copy a stream to an output stream, returning the number of bytes copied.
	 */
	public static int copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1. Neither stream is closed or flushed here.
		final byte [] bytes = new byte[8192];
		int count = 0;
		int bytesread = 0;
		
		while (-1 != (bytesread = in.read(bytes))) {
			out.write(bytes, 0, bytesread);
			count += bytesread;
		}
		return count;
	}

	/**
	 * Reads the rest of the stream as UTF-8 text. The stream is not closed here.
	 */
	public static String readString(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toString("UTF-8");
	}
}
