/*
 * Thin wrappers over the context's PackageManager. Two lookups throw NameNotFoundException for
 * unknown packages, and a check reports whether the app making the current binder call is an
 * instant app.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

public class PackageQuery {
  public final Context context;

  public PackageQuery(Context context) {
    this.context = context;
  }

  public ApplicationInfo getAppInfo(String packageName, int flags)
          throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationInfo(packageName, flags);
  }
  
  public PackageInfo getPackageInfo(String packageName, int flags)
          throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * Returns whether the caller app is an instant app or not.
   */
  public boolean isCallerInstantApp() {
    // When the caller has this app's own uid, the answer is about this app itself, and before
    // Android O it is always false.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && context.getPackageManager().isInstantApp();
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      // A uid with no package name yields false.
      if (nameForUid != null) {
        return context.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }
}
