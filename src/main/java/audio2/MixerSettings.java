/*
 * Holds one global, mutable byte-order flag that defaults to false.
 */
package audio2;

public class MixerSettings {
    public static boolean BIG_ENDIAN = false;
}
