// Part of the 3DS2 device-info stand-in: reads one system setting by key, null when unset.
package deviceinfo.settings

interface SettingReader {
    fun read(key: String): String?
}
