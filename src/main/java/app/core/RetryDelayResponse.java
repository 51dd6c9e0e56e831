package app.core;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * The wait may arrive as a JSON number or a numeric string; either becomes a LogResponse.
 */
public abstract class RetryDelayResponse {


    /**
     * Parses JSON response from stream.
     *
     * @param inputStream Stream of JSON data.
     * @return Parsed JSON as object.
     * @throws IOException if the stream cannot be read or lacks the nextRequestWaitMillis field
     */
    public static RetryDelayResponse parse(Reader inputStream) throws IOException {
        JsonReader reader = new JsonReader(inputStream);
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("nextRequestWaitMillis")) {
                    // A quoted value such as "1500" goes through Long.parseLong, so a non-numeric
                    // string throws NumberFormatException, not IOException.
                    if (reader.peek() == JsonToken.STRING) {
                        return new LogResponse(Long.parseLong(reader.nextString()));
                    }
                    return new LogResponse(reader.nextLong());
                } else {
                    // Every other field is skipped whatever its type.
                    reader.skipValue();
                }
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Closing the JsonReader also closes the given Reader, on every path.
            reader.close();
        }
    }
    /**
     * @return the wait before the next request, in milliseconds
     */
    public abstract long getRetryWaitMillis();
}
