/*
 * Abstract IAccountAccessor binder stub for subclasses, with a default account id of 0.
 */
package app.core;

import com.google.android.gms.common.internal.IAccountAccessor;

public abstract class AccountAccessorBase extends IAccountAccessor.Stub {
    public static final int DEFAULT_ACCOUNT_ID = 0;
}
