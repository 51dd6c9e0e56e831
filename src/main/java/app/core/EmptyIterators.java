/*
 * Shared empty Iterator and Iterable taken from java.util.Collections.
 */
package app.core;

import java.util.Iterator;

public final class EmptyIterators {
    public static final Iterator<Object> EMPTY_ITERATOR = java.util.Collections.emptyIterator();
    public static final Iterable<Object> EMPTY_ITERABLE = java.util.Collections.emptyList();
}
