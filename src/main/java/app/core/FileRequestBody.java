/*
 * OkHttp request body that streams a file's bytes as the upload, under a fixed media type.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Logger;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    public final MediaType source;
    public final File file;

    public FileRequestBody(MediaType mediaType, File file) {
        this.source = mediaType;
        this.file = file;
    }

    @Override
    public long contentLength() {
        // Length is read from the file at call time; java.io.File reports 0 for a missing file.
        return this.file.length();
    }

    @Override
    public MediaType contentType() {
        return this.source;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) {
        try {
            Source source = null;
            try {
                File file = this.file;
                if (file == null) {
                    throw new IllegalArgumentException("file == null");
                }
                // The stream is opened on each call, so every writeTo rereads the file from the
                // start; finally closes it even when writing fails.
                source = Okio.source(new FileInputStream(file));
                bufferedSink.writeAll(source);
            } finally {
                Util.closeQuietly(source);
            }
        } catch (Throwable undeclared) {
            // Any failure, including a checked IOException, is rethrown unchanged; the outer throw
            // only tells the compiler this path ends.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original throwable escapes without a throws clause.
        throw (T) thrown;
    }
}
