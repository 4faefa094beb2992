/*
 * Returns the SDK's version name and version code as fixed constants.
 */
package app.recorder;

public class SdkInfo {

    public static String getVersionName(){
        return "1.6.7";
    }

    public static int getVersionCode(){
        return 24;
    }
}
