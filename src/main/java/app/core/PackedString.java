package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * A string that has been "packed" into an array of {@code long}s.
 * The first element seeds a pseudorandom number generator whose output is
 * XORed with the remaining elements to give the UTF-8 bytes of the string.
 */
public final class PackedString {
    /** The UTF-8 character set. */
    public static final String CHARSET = new String(new char[]{'U', 'T', 'F', '8'});

    /** The seed followed by the scrambled words. */
    public final long[] words;

    /**
     * Instantiates a new packed string from an array of {@code long}s.
     *
     * @param words the source word array.
     */
    public PackedString(long[] words) {
        // The array is copied, so later changes to the caller's array do not affect this string.
        this.words = words.clone();
        this.words[0] = words[0];
    }

    /**
     * Returns the decoded string, cut at the first NUL character.
     *
     * @return a string representation.
     */
    @Override
    public String toString() {
        // The array must hold at least the seed: one element decodes to an empty string, while an
        // empty array fails when the byte buffer is sized.
        long[] inWords = words;

        // Each word after the seed yields 8 bytes, so 3 words give 16 bytes.
        byte[] scrambledBytes = new byte[(inWords.length - 1) * 8];
        long next = inWords[0];
        Random r = new Random(next);

        for (int i = 1; i < inWords.length; i++) {
            next = inWords[i] ^ r.nextLong();
            // Bytes are taken lowest-order first: a word whose low bytes are 0x41 then 0x42 yields
            // them in that order.
            for (int j = (i - 1) * 8, end = Math.min(scrambledBytes.length, j + 8); j < end; j++) {
                scrambledBytes[j] = (byte) next;
                next >>= 8;
            }
        }

        String decodedString;
        try {
            decodedString = new String(scrambledBytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }

        // Trailing padding in the last word is dropped by cutting at the first NUL.
        int nullIndex = decodedString.indexOf('\0');
        if (-1 != nullIndex) {
            decodedString = decodedString.substring(0, nullIndex);
        }

        return decodedString;
    }
}
