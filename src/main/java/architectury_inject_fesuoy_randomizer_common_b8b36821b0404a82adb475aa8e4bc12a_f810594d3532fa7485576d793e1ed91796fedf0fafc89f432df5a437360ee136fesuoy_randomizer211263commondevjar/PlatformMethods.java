/*
 * Returns a fixed loader target, so callers of getCurrentTarget always receive "neoforge".
 */
package architectury_inject_fesuoy_randomizer_common_b8b36821b0404a82adb475aa8e4bc12a_f810594d3532fa7485576d793e1ed91796fedf0fafc89f432df5a437360ee136fesuoy_randomizer211263commondevjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
