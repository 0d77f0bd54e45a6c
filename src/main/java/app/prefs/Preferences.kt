/*
 * A typed settings store in which each property maps to one key, with a default returned when the
 * key is absent. Several integer getters check the stored value against an allowed range. When the
 * value falls outside that range, the getter writes the default back and returns it, so a bad
 * value is repaired on its first read.
 */
package app.prefs

import com.quadelix.kpopyoutube.app.App
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import java.util.Calendar

/**
 * All reads and writes go through PreferenceManager.getDefaultSharedPreferences(App.appContext).
 * Writes use apply, so they return before the value reaches disk.
 */
object Preferences {

  private fun getBooleanPref(key: String, def: Boolean): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(App.appContext).getBoolean(key, def)
  }

  private fun getIntPref(key: String, def: Int): Int {
    return PreferenceManager.getDefaultSharedPreferences(App.appContext).getInt(key, def)
  }

  private fun getLongPref(key: String, def: Long): Long {
    return PreferenceManager.getDefaultSharedPreferences(App.appContext).getLong(key, def)
  }

  private fun putBooleanPref(key: String, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(App.appContext)
        .edit()
        .putBoolean(key, value)
        .apply()
  }

  private fun putIntPref(key: String, value: Int) {
    PreferenceManager.getDefaultSharedPreferences(App.appContext)
        .edit()
        .putInt(key, value)
        .apply()
  }

  private fun putLongPref(key: String, value: Long) {
    PreferenceManager.getDefaultSharedPreferences(App.appContext)
        .edit()
        .putLong(key, value)
        .apply()
  }

  var playerOrientation: Int
    get() {
      // The allowed range is 0..2 and the default is 1. For example, a stored 5 is rewritten to 1,
      // and 1 is returned.
      val player = getIntPref("player_orientation", 1)
      return if (player >= 0 && player <= 2) {
        player
      } else {
        // The assignment goes through the setter, so the repaired default is stored and not just
        // returned.
        playerOrientation = 1
        1
      }
    }

    set(player) {
      putIntPref("player_orientation", player)
    }

  var playerPlayback: Int
    get() {
      // This uses the same repair as playerOrientation but with a default of 0, so a stored -1
      // becomes 0.
      val playback = getIntPref("player_playback", 0)
      return if (playback >= 0 && playback <= 2) {
        playback
      } else {
        playerPlayback = 0
        0
      }
    }

    set(player) {
      putIntPref("player_playback", player)
    }

  var player: Int
    get() {
      val player = getIntPref("player", 1)
      // Only 0 and 1 are valid, so any other value, such as 2, is reset to 1.
      return if (player in 0..1) {
        player
      } else {
        // The this qualifier is required because the local val named player shadows the property.
        this.player = 1
        1
      }
    }

    set(player) {
      putIntPref("player", player)
    }

  var isSortByMostPopular: Boolean
    get() = getBooleanPref("sortByMostPopular", true)

    set(sort) {
      putBooleanPref("sortByMostPopular", sort)
    }

  var isNotificationSound: Boolean
    get() = getBooleanPref("notificationSound", true)

    set(sound) {
      putBooleanPref("notificationSound", sound)
    }

  var isUpdateOnMessage: Boolean
    get() = getBooleanPref("updateOnMessage", false)

    set(update) {
      putBooleanPref("updateOnMessage", update)
    }

  var isVideoNotifications: Boolean
    get() = getBooleanPref("videoNotifications", false)

    set(videoNotifications) {
      putBooleanPref("videoNotifications", videoNotifications)
    }

  var isFirstVideoRun: Boolean
    get() = getBooleanPref("firstVideoRun", true)

    set(firstVideoRun) {
      putBooleanPref("firstVideoRun", firstVideoRun)
    }

  var isHideNavigationBar: Boolean
    get() = getBooleanPref("hideNavigationBar", true)

    set(hide) {
      putBooleanPref("hideNavigationBar", hide)
    }

  /**
   * With no stored value, the default is the current calendar year, so the value read changes from
   * year to year until one is written.
   */
  var listId: Int
    get() = getIntPref(
        "listId",
        Calendar.getInstance()
            .get(Calendar.YEAR)
    )

    set(id) {
      putIntPref("listId", id)
    }

  /**
   * This is stored under the one-letter key u, and it reads as 0 while the key is absent.
   */
  var lastUpdateTimestamp: Long
    get() = getLongPref("u", 0)

    set(u) {
      putLongPref("u", u)
    }

  var mainScreenOrientation: Int
    get() {
      val mainOrientation = getIntPref("mainScreenOrientation", 0)
      // Only 0 and 1 pass the check. For example, 3 is reset to 0.
      return if (mainOrientation == 0 || mainOrientation == 1) {
        mainOrientation
      } else {
        mainScreenOrientation = 0
        0
      }
    }

    set(mainOrientation) {
      putIntPref("mainScreenOrientation", mainOrientation)
    }

  /**
   * The default follows the system night mode until a mode is stored.
   */
  var nightMode: Int
    get() = getIntPref("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    set(mode) {
      putIntPref("night_mode", mode)
    }
}
