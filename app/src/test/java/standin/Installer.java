package standin;

import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Arrays;

/**
 * The device's installer, for every run (robolectric.properties): the permissions the app's
 * manifest asks for are granted, as on a device they are at install.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class Installer extends ShadowContextImpl {

    @Implementation
    @Override
    protected int checkCallingOrSelfPermission(String permission) {
        try {
            Context app = RuntimeEnvironment.getApplication();
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null && Arrays.asList(asked).contains(permission)) {
                return PackageManager.PERMISSION_GRANTED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: the permission stays as the test set it.
        }
        return super.checkCallingOrSelfPermission(permission);
    }
}
