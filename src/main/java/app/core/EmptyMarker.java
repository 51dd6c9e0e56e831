/*
 * Declares an empty class: no fields, no methods, no explicit constructor.
 */
package app.core;

public class EmptyMarker {
}
