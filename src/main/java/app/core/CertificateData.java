/*
 * Binder stub serving certificate bytes. Subclasses supply the bytes through `getBytes`. The
 * constructor computes `hash` once from the array it is given, and `getHashCode`, `hashCode` and
 * transaction 2 all return that value. `equals` first compares this hash against the other
 * object's `getHashCode`, then compares the bytes it unwraps from the other object. The hash and
 * the byte comparison agree only if `getBytes` returns the same bytes that were passed to the
 * constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Binder stub for certificate data.
 * <p>
 * Certificates are identified by the hash of their bytes; equality compares the
 * hash first and then the certificate bytes.
 */
public abstract class CertificateData extends RemoteStubBase implements ICertificateData {
    public static final int DESCRIPTOR_VERSION = 0;
    public int hash;

    /**
     * @param certificate certificate bytes; must be exactly 25 bytes long.
     */
    public CertificateData(byte[] certificate) {
        // Interface descriptor string this stub is registered under.
        super("com.google.android.gms.common.internal.ICertData");
        // Checks that the argument is 25 bytes long before hashing it.
        ParcelReader.checkArgument(certificate.length == 25);
        this.hash = Arrays.hashCode(certificate);
    }

    /**
     * Encodes each char 0–255 as one byte, so "A" becomes 0x41. ISO-8859-1 is a standard charset
     * every Java platform must support, so the exception is not expected and is rethrown as an
     * error.
     */
    public static byte[] getBytesLatin1(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public abstract byte[] getBytes();

    /**
     * Returns a wrapped certificate bytes.
     *
     * @return an {@link IObjectWrapper} of a certificate.
     */
    @Override
    public final IObjectWrapper getWrappedBytes() {
        byte[] bytes = getBytes();
        return new ObjectWrapperImpl<>(bytes);
    }

    @Override
    public final int getHashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        // Any object of another type, or null, is unequal.
        if (other == null || !(other instanceof ICertificateData)) {
            return false;
        }
        try {
            ICertificateData data = (ICertificateData) other;
            // The cheap hash check comes first, before fetching and unwrapping the other object's
            // bytes.
            if (data.getHashCode() != hash) {
                return false;
            }
            IObjectWrapper iObjectWrapper = data.getWrappedBytes();
            if (iObjectWrapper == null) {
                return false;
            }
            byte[] bytes = (byte[]) ObjectWrapperImpl.unwrap(iObjectWrapper);
            return Arrays.equals(getBytes(), bytes);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel data, Parcel reply, int flags) {
        // Transaction 1 replies with the wrapped bytes and 2 with the hash. Each writes the
        // no-exception header before its payload. Other codes return false, meaning not handled
        // here.
        switch (i) {
            case 1:
                IObjectWrapper objectWrapper = getWrappedBytes();
                reply.writeNoException();
                ParcelUtils.writeObjectWrapper(reply, objectWrapper);
                return true;
            case 2:
                reply.writeNoException();
                reply.writeInt(getHashCode());
                return true;
            default:
                return false;
        }
    }
}
