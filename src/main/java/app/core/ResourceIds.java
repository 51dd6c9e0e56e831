/*
 * Holds two static arrays of resource ids, with twelve and ten entries, set once in a static
 * initializer when the class first loads.
 */
package app.core;

public final class ResourceIds {
	public static final int[] attrIdsFirst;
  public static final int[] attrIdsSecond;

  static  {
    attrIdsFirst = new int[] {
        0x7F040028, 0x7F040029, 0x7F040100, 0x7F040101, 0x7F040102,
        0x7F040142, 0x7F040143, 0x7F040196, 0x7F040226, 0x7F040272,
        0x7F040273, 0x7F040274
    };

    attrIdsSecond = new int[] {
        0x7F0401A1, 0x7F0401D3, 0x7F0401D4, 0x7F0401D5, 0x7F0401DE,
        0x7F0401DF, 0x7F0401E0, 0x7F0401E1, 0x7F0401E3, 0x7F0401E6
    };
  }
}
