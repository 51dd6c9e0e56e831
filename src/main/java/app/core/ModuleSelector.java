/*
 * Version policy that fills a `SelectionResult` from the given versions object. It first queries
 * `versions.a` and sets `c` to -1 when that result is nonzero.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleSelector implements DynamiteModule.VersionPolicy {

    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String str, DynamiteModule.VersionPolicy.IVersions versions) {
        DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
        result.a = versions.a(context, str);
        if (result.a != 0) {
            result.c = -1;
        } else {
            // Consulted only when `a` returned 0. `c` becomes 1 when `b` is nonzero; otherwise `c`
            // is left untouched.
            result.b = versions.b(context, str, true);
            if (result.b != 0) {
                result.c = 1;
            }
        }
        return result;
    }
}
