/*
 * Abstract description of a navigation: a context, a name, and an origin and a destination, each
 * given as a Clock.
 */
package app.core;

import android.content.Context;

public abstract class NavigationConfig {
    public abstract Context getContext();
    public abstract String getName();
    public abstract Clock getOrigin();
    public abstract Clock getDestination();
}
