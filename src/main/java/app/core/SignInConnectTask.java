/*
 * Continues a Google API client connection. It looks up what apiEntry.b maps to in its manager's g
 * map, and stops if there is nothing. When connectionResult.C() is true, it sets e on the entry.
 * For clients that require sign-in, it then requests the remote service through accessor c with d;
 * otherwise it requests it with no account and the client's connectionless scopes. When C() is
 * false, the result is passed to u.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.internal.IAccountAccessor;

public final class SignInConnectTask implements Runnable {
    public final GoogleApiManager.a apiEntry;
    public final com.google.android.gms.common.ConnectionResult connectionResult;

    public SignInConnectTask(GoogleApiManager.a apiEntry, com.google.android.gms.common.ConnectionResult connectionResult) {
        this.apiEntry = apiEntry;
        this.connectionResult = connectionResult;
    }

    @Override
    public final void run() {
        GoogleApiManager.a apiEntry = this.apiEntry;
        GoogleApiManager.zaa zaaEntry = apiEntry.this$0.g.get(apiEntry.b);
        if (zaaEntry == null) {
            return;
        }
        if (connectionResult.C()) {
            GoogleApiManager.a apiEntry1 = this.apiEntry;
            apiEntry1.e = true;
            if (apiEntry1.a.requiresSignIn()) {
                GoogleApiManager.a apiEntry2 = this.apiEntry;
                if (apiEntry2.e) {
                    IAccountAccessor accountAccessor = apiEntry2.c;
                    // Without accessor c, no remote service is requested, but the method still
                    // returns.
                    if (accountAccessor != null) {
                        apiEntry2.a.getRemoteService(accountAccessor, apiEntry2.d);
                    }
                }
                return;
            }
            try {
                Api.Client client = this.apiEntry.a;
                client.getRemoteService(null, client.getScopesForConnectionlessNonSignIn());
            } catch (SecurityException e) {
                // A SecurityException is not rethrown; u receives a new ConnectionResult with code
                // 10 instead.
                zaaEntry.u(new com.google.android.gms.common.ConnectionResult(10));
            }
        } else {
            zaaEntry.u(connectionResult);
        }
    }
}
