/*
 * Exposes a native module whose calls configure, stop and gate a foreground service that runs
 * WebSocket messaging. setAppForeground records a foreground flag in shared preferences, and
 * startAsync refuses to start unless that flag reads true.
 */
package com.pribelio.background

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ArkBackgroundMessagingModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ArkBackgroundMessaging")

    AsyncFunction("startAsync") { wsUrl: String, token: String, userId: String ->
      require(wsUrl.startsWith("ws://") || wsUrl.startsWith("wss://")) { "A WebSocket URL is required" }
      require(token.isNotBlank() && userId.isNotBlank()) { "A device-bound background credential is required" }
      val context = requireNotNull(appContext.reactContext)
      val prefs = context.getSharedPreferences(ArkMessageService.PREFS, Context.MODE_PRIVATE)
      // The default is false, so starting fails until setAppForeground(true) has been called at
      // least once.
      check(prefs.getBoolean(ArkMessageService.PREF_APP_FOREGROUND, false)) { "Background messaging can only start while the app is foreground" }
      val intent = Intent(context, ArkMessageService::class.java).apply {
        action = ArkMessageService.ACTION_CONFIGURE
        putExtra(ArkMessageService.EXTRA_WS_URL, wsUrl)
        putExtra(ArkMessageService.EXTRA_TOKEN, token)
        putExtra(ArkMessageService.EXTRA_USER_ID, userId)
      }
      // The configure action carries the URL, token and user id as extras.
      ContextCompat.startForegroundService(context, intent)
    }

    AsyncFunction("stopAsync") {
      val context = requireNotNull(appContext.reactContext)
      // The stop action needs no credentials, so it is sent with a plain startService.
      context.startService(
        Intent(context, ArkMessageService::class.java).apply {
          action = ArkMessageService.ACTION_STOP
        },
      )
    }
    Function("setAppForeground") { isForeground: Boolean ->
      val context = requireNotNull(appContext.reactContext)
      // apply updates the in-memory value at once, so a following startAsync sees the new flag.
      context.getSharedPreferences(ArkMessageService.PREFS, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(ArkMessageService.PREF_APP_FOREGROUND, isForeground)
        .apply()
    }
  }
}
