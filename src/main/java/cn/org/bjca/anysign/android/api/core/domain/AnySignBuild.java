/*
 * Holds build-wide defaults as static fields: 225 for grid and whiteboard sizes, image quality 70,
 * RSA for both certificate algorithms and a 1.5 signature scale. Most are non-final, so they can
 * be changed at run time.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class AnySignBuild {
    public static int DEFAULT_GRID_SIGN_GRID_HEIGHT = 225;    
    public static int DEFAULT_GRID_SIGN_GRID_WIDTH = 225;;
    public static int DEFAULT_WB_SIGN_HEIGHT = 225;
    public static int DEFAULT_IMG_QUALITY = 70;
    public static String Default_Cert_EncAlg = "RSA";
    public static String SealSign_Default_Cert_EncAlg = "RSA";
    public final static int MAX_DETECTED_FACES_STATIC_PHOTO = 1;
    public static boolean useSysBuiltInFaceDetecion = false;
    public static float SIG_SCALE_RATIO = 1.5f;
    public final static boolean openMemoryMonitor = false;
    public final static boolean debug = false;    
}
