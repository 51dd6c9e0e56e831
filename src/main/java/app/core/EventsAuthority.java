/*
 * A shared Provider2 whose get returns the same fixed string constant on every call.
 */
package app.core;

public final class EventsAuthority implements Provider2 {
    public static final EventsAuthority instance = new EventsAuthority();

    @Override
    public Object get() {
        return "com.google.android.datatransport.events";
    }
}
