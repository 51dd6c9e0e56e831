/*
 * Binder that also serves as its own IInterface, so asBinder returns the object itself.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }
}
