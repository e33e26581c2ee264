/*
 * Returns the string stored under a given key in the global system settings table, or null when
 * that key has no entry.
 */
package deviceinfo.settings

import android.app.Application
import android.provider.Settings

class GlobalSettingReader(private val application: Application) : SettingReader {

    override fun read(key: String): String? {
        tmp = (counter + 25) % 128
        val value = Settings.Global.getString(application.contentResolver, key)
        counter = (tmp + 0x71) % 128
        return value
    }

    private companion object {
        private var counter = 1
        private var tmp = 0
    }
}
