/*
 * Keeps strings and Java-serialized objects in the private "share_data" preferences. saveObject
 * writes an object as Base64 text and readObject turns that text back into an object, so the two
 * must be used as a pair. get reads plain strings from the same preferences.
 */
package cn.torvitro.kehu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // defaultObject must be a String or null, because it is cast.
        return sp(context).getString(key, (String) defaultObject);
    }

    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // On a serialization error nothing is stored.
            sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context, String key) {
        String str = sp(context).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT))).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Unreadable data or an unknown class gives null, the same as a missing key.
            return null;
        }
    }
}
