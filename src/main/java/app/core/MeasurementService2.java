/*
 * Binder interface (IInterface) for a measurement service. It covers logging events and bundles,
 * reading and setting user properties and conditional user properties, app start and stop notices,
 * defaults, data reset and app instance id lookup. Most calls take a ServiceRequest describing the
 * calling app, like the one EventDispatchTask builds.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface MeasurementService2 extends IInterface {
    String getAppInstanceId(ServiceRequest serviceRequest);

    List<ConnectionRequest> getConditionalUserProperties(String str, String str2, String str3);

    List<ConnectionRequest> getConditionalUserPropertiesByApp(String str, String str2, ServiceRequest serviceRequest);

    byte[] getEventsBytes(SearchResult searchResult, String str);

    List<UserAttribute> getUserProperties(String str, String str2, boolean z, ServiceRequest serviceRequest);

    List<UserAttribute> getUserPropertiesByApp(String str, String str2, String str3, boolean z);

    void logEvent(SearchResult searchResult, ServiceRequest serviceRequest);

    void logEventAt(long j, String str, String str2, String str3);

    void logEventBundle(Bundle bundle, ServiceRequest serviceRequest);

    void onAppStarted(ServiceRequest serviceRequest);

    void onAppStopped(ServiceRequest serviceRequest);

    void resetData(ServiceRequest serviceRequest);

    void setConditionalUserProperty(ConnectionRequest connectionRequest, ServiceRequest serviceRequest);

    void setDefaults(ServiceRequest serviceRequest);

    void setUserProperty(UserAttribute userAttribute, ServiceRequest serviceRequest);
}
