/*
 * Mutable pair of a text string and an enabled flag; both start as null and false.
 */
package app.core;

public class TextState {
    public String text;
    public boolean enabled;

    public TextState() {
    }
}
