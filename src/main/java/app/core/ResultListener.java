/*
 * Receives either a GeocodeResult on success or an error message string.
 */
package app.core;

public interface ResultListener {

    void onSuccess(GeocodeResult geocodeResult);

    void onError(String msg);
}
