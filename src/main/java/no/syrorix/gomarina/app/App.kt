/*
 * Holds process-wide app state: on start it installs a 30 MB HTTP response cache under the cache
 * directory. It reports whether a login password is stored, and keeps one RootResource in memory
 * that callers must set before they read it.
 */
package no.syrorix.gomarina.app

import android.net.http.HttpResponseCache
import android.text.TextUtils
import android.util.Log

import androidx.multidex.MultiDexApplication

import java.io.File

import no.syrorix.gomarina.exception.RootNotLoadedException
import no.syrorix.gomarina.model.RootResource
import no.syrorix.gomarina.prefs.LoginPrefs_

class App : MultiDexApplication() {

    private var _root: RootResource? = null

    override fun onCreate() {
        super.onCreate()
        initHTTPCache()
    }

    private fun initHTTPCache() {
        // The cache is installed only when none is present, so a cache installed earlier stays in
        // place; if install fails, the error is logged and startup continues.
        if (HttpResponseCache.getInstalled() == null) {
            try {
                val httpCacheDir = File(this.cacheDir, "http")
                val httpCacheSize = (30 * 1024 * 1024).toLong() // 30 MB
                HttpResponseCache.install(httpCacheDir, httpCacheSize)
            } catch (e: Exception) {
                Log.i("Cache install failed:", e.message ?: "?")
            }

        }
    }


    fun hasCredentials(): Boolean {
        val prefs = LoginPrefs_(this)
        return !TextUtils.isEmpty(prefs.password().get())

    }

    @Throws(RootNotLoadedException::class)
    fun getRoot(): RootResource {
        // Until setRoot is given a non-null value, or after setRoot(null), this throws instead of
        // returning null.
        return _root ?: throw RootNotLoadedException()
    }

    fun setRoot(root: RootResource?) {
        _root = root
    }

}
