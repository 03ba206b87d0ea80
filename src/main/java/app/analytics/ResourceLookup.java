/*
 * Looks up Android resource ids by name and keeps each answer in a static map for later calls.
 */
package app.analytics;

import android.content.Context;

import java.util.HashMap;

import logging.Logger;

import app.util.StringBuilders;

public abstract class ResourceLookup {
  public static final HashMap idCache = new HashMap();

  // Resolves a resource id by name, using the class's simple name as the resource type; results are cached.
  public static int getResourceId(String str, Context context, Class cls) {
    // The resource type is the lower-cased simple name, so name "logo" with a class named Drawable
    // looks up type "drawable", cached under the name followed by "Drawable".
    String lowerCase = cls.getSimpleName().toLowerCase();
    String str2 = StringBuilders.of(str).append(cls.getSimpleName()).toString();
    HashMap hashMap = idCache;
    Integer num = hashMap.containsKey(str2) ? (Integer) hashMap.get(str2) : null;
    if (num != null) {
      return num.intValue();
    }
    int identifier;
    try {
      identifier = context.getResources().getIdentifier(str, lowerCase, context.getPackageName());
    } catch (Exception e10) {
      Logger.logError(e10, "ResourceFromString");
      // A lookup that throws is cached as -1, and getIdentifier's own 0 for an unknown name is
      // cached too, so neither is retried.
      identifier = -1;
    }
    Integer valueOf = Integer.valueOf(identifier);
    hashMap.put(StringBuilders.of(str).append(cls.getSimpleName()).toString(), valueOf);
    return valueOf.intValue();
  }
}
