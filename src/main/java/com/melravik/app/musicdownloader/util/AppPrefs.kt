/*
 * Stores and reads single values in the private "app_pref" SharedPreferences file through one
 * lazily created instance. put writes String, Boolean, Float, Int and Long values natively and
 * writes any other value as Gson JSON. It saves with apply, which commits asynchronously. get
 * chooses a reader from the requested class and decodes JSON for all other classes, so a key must
 * be read back with the same class it was written with.
 */
package com.melravik.app.musicdownloader.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melravik.app.musicdownloader.App

class AppPrefs private constructor() {
    private val mSharedPreferences: SharedPreferences = App.application()
        .getSharedPreferences("app_pref", Context.MODE_PRIVATE)
    private val mGson: Gson = Gson()

    fun <T> put(key: String?, value: T) {
        val editor = mSharedPreferences.edit()
        when (value) {
            is String -> {
                editor.putString(key, value)
            }
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            is Float -> {
                editor.putFloat(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is Long -> {
                editor.putLong(key, value)
            }
            else -> {
                editor.putString(key, mGson.toJson(value))
            }
        }
        editor.apply()
    }

    /**
     * A missing key gives "", false, 0f, 0 or 0L. Kotlin's Int::class.java and similar class
     * objects are the primitive classes, so they match the TYPE branches.
     */
    operator fun <T> get(key: String?, clazz: Class<T>): T {
        return when (clazz) {
            String::class.java -> {
                mSharedPreferences.getString(key, "") as T
            }
            java.lang.Boolean.TYPE -> {
                java.lang.Boolean.valueOf(mSharedPreferences.getBoolean(key, false)) as T
            }
            java.lang.Float.TYPE -> {
                java.lang.Float.valueOf(mSharedPreferences.getFloat(key, 0f)) as T
            }
            Integer.TYPE -> {
                Integer.valueOf(mSharedPreferences.getInt(key, 0)) as T
            }
            java.lang.Long.TYPE -> {
                java.lang.Long.valueOf(mSharedPreferences.getLong(key, 0L)) as T
            }
            else -> {
                mGson.fromJson(mSharedPreferences.getString(key, ""), clazz)
            }
        }
    }

    companion object {
        var pInstance: AppPrefs? = null
            get() {
                if (field == null) field = AppPrefs()
                return field
            }

        /**
         * Reading pInstance runs its getter, which creates the instance on first use, so the !!
         * here always succeeds.
         */
        fun getInstance() = pInstance!!
    }
}
