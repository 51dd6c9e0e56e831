/*
 * Client-side binder proxy for the measurement service interface. Each method obtains a data
 * parcel from obtainData, writes its arguments in a fixed order and sends it under a fixed
 * transaction code. Calls without a result use transactVoid, while calls with one use
 * transactWithReply, read the result from the reply and recycle it. The write order and codes must
 * match what the remote side reads, so reordering writes breaks the call.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends MeasurementBinderProxy implements MeasurementService2 {
    public MeasurementServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final void logEvent(SearchResult eventParcel, ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, eventParcel);
        ParcelHelper.writeParcelable(parcel, payload);
        // Transaction 1 sends the event followed by the request, and no reply is read.
        this.transactVoid(1, parcel);
    }

    /**
     * resetData and setDefaults differ only in their codes, 4 and 6, and each sends just the
     * request.
     */
    @Override
    public final void resetData(ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(4, parcel);
    }

    @Override
    public final void setDefaults(ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(6, parcel);
    }

    @Override
    public final byte[] getEventsBytes(SearchResult eventParcel, String appId) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, eventParcel);
        parcel.writeString(appId);
        // The reply is recycled after reading; createByteArray copies into a new array, so the
        // result stays valid, and it is null if the service wrote a null array.
        Parcel reply = this.transactWithReply(9, parcel);
        byte[] buffer = reply.createByteArray();
        reply.recycle();
        return buffer;
    }

    @Override
    public final String getAppInstanceId(ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, payload);
        Parcel reply = this.transactWithReply(11, parcel);
        // readString gives null when the service wrote a null string, so callers must allow a null
        // id.
        String instanceId = reply.readString();
        reply.recycle();
        return instanceId;
    }

    /**
     * Code 12 sends the conditional property before the request, the same layout setUserProperty
     * uses under code 2.
     */
    @Override
    public final void setConditionalUserProperty(ConnectionRequest connectionRequest, ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, connectionRequest);
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(12, parcel);
    }

    @Override
    public final List<ConnectionRequest> getConditionalUserProperties(String appId, String origin, String key) {
        Parcel parcel = this.obtainData();
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(key);
        Parcel reply = this.transactWithReply(17, parcel);
        // createTypedArrayList builds each element with ConnectionRequest.CREATOR and returns
        // null, not an empty list, when the service wrote a null list.
        ArrayList list = reply.createTypedArrayList(ConnectionRequest.CREATOR);
        reply.recycle();
        return list;
    }

    /**
     * Same reply shape as code 17, but here the request follows the origin and key instead of an
     * app id preceding them.
     */
    @Override
    public final List<ConnectionRequest> getConditionalUserPropertiesByApp(String origin, String key, ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        parcel.writeString(origin);
        parcel.writeString(key);
        ParcelHelper.writeParcelable(parcel, payload);
        Parcel reply = this.transactWithReply(16, parcel);
        ArrayList list = reply.createTypedArrayList(ConnectionRequest.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void setUserProperty(UserAttribute attribute, ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, attribute);
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(2, parcel);
    }

    @Override
    public final List<UserAttribute> getUserProperties(String origin, String key, boolean includeAll, ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        parcel.writeString(origin);
        parcel.writeString(key);
        ClassLoader classLoader = ParcelHelper.CLASS_LOADER;
        // The boolean travels as int 1 or 0 between the strings and the request, so the service
        // must read an int in this slot.
        parcel.writeInt(includeAll ? 1 : 0);
        ParcelHelper.writeParcelable(parcel, payload);
        Parcel reply = this.transactWithReply(14, parcel);
        ArrayList list = reply.createTypedArrayList(UserAttribute.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List<UserAttribute> getUserPropertiesByApp(String appId, String origin, String key, boolean includeAll) {
        Parcel parcel = this.obtainData();
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(key);
        ClassLoader classLoader = ParcelHelper.CLASS_LOADER;
        // Same includeAll encoding as code 14, but an app id leads and no request follows.
        parcel.writeInt(includeAll ? 1 : 0);
        Parcel reply = this.transactWithReply(15, parcel);
        ArrayList list = reply.createTypedArrayList(UserAttribute.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void logEventAt(long timestamp, String name, String value, String appId) {
        Parcel parcel = this.obtainData();
        // A long timestamp comes before the three strings, and the service reads them in this
        // order.
        parcel.writeLong(timestamp);
        parcel.writeString(name);
        parcel.writeString(value);
        parcel.writeString(appId);
        this.transactVoid(10, parcel);
    }

    /**
     * Start and stop each send only the request, under codes 20 and 18 respectively.
     */
    @Override
    public final void onAppStarted(ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(20, parcel);
    }

    @Override
    public final void onAppStopped(ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(18, parcel);
    }

    @Override
    public final void logEventBundle(Bundle bundle, ServiceRequest payload) {
        Parcel parcel = this.obtainData();
        // The bundle goes first, through the same parcelable helper as the request.
        ParcelHelper.writeParcelable(parcel, bundle);
        ParcelHelper.writeParcelable(parcel, payload);
        this.transactVoid(19, parcel);
    }
}
