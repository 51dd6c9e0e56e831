/*
 * Character matcher that never matches. `matches` is always false, and `indexIn` returns -1 for
 * every valid start.
 */
package app.core;

/**
 * Matcher that matches no character.
 */
public final class NoneMatcher extends CharMatcher {

    /**
     * One shared instance, usable because this matcher holds no state.
     */
    public static final NoneMatcher INSTANCE = new NoneMatcher();

    public NoneMatcher() {
        super("CharMatcher.none()");
    }

    @Override
    public final boolean matches(char c) {
        return false;
    }

    @Override
    public final int indexIn(CharSequence str, int start) {
        int length = str.length();
        // `start` may equal the length. Any value outside 0 to length throws instead of returning
        // -1.
        if (start >= 0 && start <= length) {
            return -1;
        }
        throw new IndexOutOfBoundsException(ParcelReader.badIndexMessage(start, length, "index"));
    }
}
