/*
 * Returns the bundle's "action" string, or null when the key is absent.
 */
package devicestatus;

import android.os.PersistableBundle;

public abstract class BundleActionReader {
  public static String getAction(PersistableBundle bundle) {
    return bundle.getString("action");
  }
}
