/*
 * Holds a major.minor.patch version and packs it into one int, code, which alone drives ordering,
 * equality and hashing. The constructor rejects any part outside 0 to 255, so each part fits in
 * one byte.
 */
package app.core;

public final class AppVersion implements Comparable {
    public static final AppVersion BASE_VERSION = new AppVersion(1, 4, 31);
    public final int patch;
    public final int minor;
    public final int major;
    public final int code;


    @Override
    public int compareTo(Object obj) {
        AppVersion other = (AppVersion) obj;
        // Codes stay below 2^24, so this subtraction cannot overflow and its sign gives the order.
        return code - other.code;
    }

    public AppVersion( int major,  int minor,  int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        boolean inRange = true;
        if (!(0 <= major && 255 >= major) || !(0 <= minor && 255 >= minor) || !(0 <= patch && 255 >= patch)) {
            inRange = false;
        }
        if (inRange) {
            // For example, 1.4.31 gives 65536 + 1024 + 31 = 66591; toString renders it back as
            // "1.4.31".
            this.code = (major << 16) + (minor << 8) + patch;
            return;
        }
        throw new IllegalArgumentException("Version components are out of range: " + major + '.' + minor + '.' + patch);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(major);
        char c = '.';
        sb.append(c);
        sb.append(minor);
        sb.append(c);
        sb.append(patch);
        return sb.toString();
    }

    @Override
    public boolean equals( Object other) {
        if (this == other) {
            return true;
        }

        if (other != null && ((other instanceof AppVersion) || other == null)) {
            return code == ((AppVersion) other).code;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return code;
    }

}
