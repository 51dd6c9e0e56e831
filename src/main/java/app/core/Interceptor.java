/*
 * Declares an interceptor that returns an OkHttp `Response` for a `Chain`, which declares no
 * members.
 */
package app.core;

import okhttp3.Response;

public interface Interceptor {
    Response intercept(Chain chain);

    interface Chain {
    }
}
