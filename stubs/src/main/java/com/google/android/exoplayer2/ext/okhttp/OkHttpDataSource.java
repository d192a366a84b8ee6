// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp), which
// Maven Central does not serve for ExoPlayer 2: a data source that reads http(s) media through a
// given OkHttp client, with only the members the app calls (Factory, setUserAgent).
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens a GET for the data spec's URI (a Range header for a part of it); a server that answers
 * the whole file is skipped forward to the asked position. Answers other than 2xx fail the open.
 */
public class OkHttpDataSource extends BaseDataSource {

    /** Makes data sources over one call factory (e.g. the app's OkHttpClient). */
    public static final class Factory implements DataSource.Factory {
        private final Call.Factory callFactory;
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        /** The User-Agent header of every request; null keeps the client's own. */
        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            return new OkHttpDataSource(callFactory, userAgent);
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;

    private DataSpec dataSpec;
    private Response response;
    private InputStream stream;
    private long bytesToRead;
    private long bytesRead;
    private boolean opened;

    private OkHttpDataSource(Call.Factory callFactory, String userAgent) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferInitializing(dataSpec);
        // Always sends a GET with no body. The library's OkHttpDataSource sends the data spec's
        // HTTP method and body, so a POST spec goes out here as a GET.
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            request.header("Range", "bytes=" + dataSpec.position + "-"
                    + (dataSpec.length == C.LENGTH_UNSET ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1)));
        }
        // Unlike the library, no "Accept-Encoding: identity" header is added when the spec does
        // not allow gzip. OkHttp therefore asks for gzip on any request that carries no Range
        // header.
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        try {
            response = callFactory.newCall(request.build()).execute();
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // Every non-2xx answer fails here, 416 included. The library instead opens an empty source
        // for a 416 whose asked position equals the document size.
        if (!response.isSuccessful()) {
            int code = response.code();
            String message = response.message();
            Map<String, List<String>> headers = response.headers().toMultimap();
            byte[] body;
            try {
                body = response.body().bytes();
            } catch (IOException e) {
                body = new byte[0];
            }
            closeResponse();
            throw new InvalidResponseCodeException(code, message, null, headers, dataSpec, body);
        }
        stream = response.body().byteStream();
        long skip = response.code() == 200 ? dataSpec.position : 0;
        long contentLength = response.body().contentLength();
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            bytesToRead = contentLength == -1 ? C.LENGTH_UNSET : contentLength - skip;
        }
        opened = true;
        transferStarted(dataSpec);
        try {
            while (skip > 0) {
                long skipped = stream.skip(skip);
                if (skipped <= 0) {
                    throw new IOException("could not skip to position " + dataSpec.position);
                }
                skip -= skipped;
            }
        } catch (IOException e) {
            closeResponse();
            throw new HttpDataSourceException(e, dataSpec,
                    PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE, HttpDataSourceException.TYPE_OPEN);
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            length = (int) Math.min(length, remaining);
        }
        try {
            int read = stream.read(buffer, offset, length);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRead += read;
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public Uri getUri() {
        return dataSpec == null ? null : dataSpec.uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.<String, List<String>>emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void close() {
        if (opened) {
            opened = false;
            transferEnded();
            closeResponse();
        }
    }

    private void closeResponse() {
        if (response != null) {
            response.close();
            response = null;
        }
        stream = null;
    }
}
