package g5game.utility;

public class AppFlyersUtility {

    public static String _devkey;

    /**
     * Declared native, so the C++ side must export matching JNI symbols.
     */
    public static native void onOrganicInstall();
    public static native void onTrackApp(String eventName, String eventValue);

    public static void setupAFJNI(String devKey){
    }
}
