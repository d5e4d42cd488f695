package biz.selvitia.app.features.offers

import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences-backed [BundleIntentStorage]. */
class PreferenceBundleIntentStorage(context: Context, storageName: String) : BundleIntentStorage {
    /**
     * Application context keeps no Activity alive; size() counts every entry in this file, and
     * write() returns false when commit fails.
     */
    private val preferences = context.applicationContext
        .getSharedPreferences(storageName, Context.MODE_PRIVATE)

  /** Stored value for [key], or null when absent. */
  override fun read(key: String): String? =
      preferences.getString(key, null)

  /** Number of stored entries. */
  override fun size(): Int =
      preferences.all.size

  /** Synchronously stores [value] under [key], or removes the key when [value] is null. */
  override fun write(key: String, value: String?): Boolean =
      preferences.edit().let { editor ->
        if (value == null) editor.remove(key) else editor.putString(key, value)
      }.commit()
}
