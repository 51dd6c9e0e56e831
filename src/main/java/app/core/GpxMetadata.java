package app.core;

/**
 * The metadata of a GPX document.
 */
public class GpxMetadata {
}
