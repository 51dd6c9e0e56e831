/*
 * Immutable holder for one string value, set once by the constructor.
 */
package app.core;

public final class Token {
    public final String value;

    public Token(String str) {
        this.value = str;
    }
}
