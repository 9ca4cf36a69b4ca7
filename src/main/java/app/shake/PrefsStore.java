/*
 * Wraps the app's default SharedPreferences with boxed-type save and read methods. Each save
 * commits synchronously and prints any exception instead of propagating it.
 */
package app.shake;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveBoolean(String key, Boolean value) {
        try {
            SharedPreferences.Editor prefEditor = this.prefs.edit();
            prefEditor.putBoolean(key, value.booleanValue());
            // commit() writes before returning, so a value saved here can be read right after the
            // call. A null value fails at unboxing inside the try, so it is only printed.
            prefEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFloat(String key, Float value) {
        try {
            SharedPreferences.Editor prefEditor = this.prefs.edit();
            prefEditor.putFloat(key, value.floatValue());
            prefEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveInt(String key, Integer value) {
        try {
            SharedPreferences.Editor prefEditor = this.prefs.edit();
            prefEditor.putInt(key, value.intValue());
            prefEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        // A read falls back to defValue when the key is absent. A null defValue throws at
        // unboxing, because reads have no try block.
        return Boolean.valueOf(this.prefs.getBoolean(key, defValue.booleanValue()));
    }

    public Float getFloat(String key, Float defValue) {
        return Float.valueOf(this.prefs.getFloat(key, defValue.floatValue()));
    }

    public Integer getInt(String key, Integer defValue) {
        return Integer.valueOf(this.prefs.getInt(key, defValue.intValue()));
    }
}
