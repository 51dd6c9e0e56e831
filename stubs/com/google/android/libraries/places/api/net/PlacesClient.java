// Stand-in for the Places SDK's com.google.android.libraries.places.api.net.PlacesClient: the app only creates it
// and hands it on (its searches go to its own services), so it has no calls.
package com.google.android.libraries.places.api.net;

public interface PlacesClient
{
}
