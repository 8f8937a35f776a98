/*
 * Tests the module's JavaScript-facing functions on their own, with no server or running service.
 * Each test reads the started intent from Robolectric's shadow application. Called while the app
 * is in the foreground, startAsync starts ArkMessageService with a configure intent carrying the
 * URL, token and user id. It rejects a non-WebSocket URL, a blank token or a blank user id with
 * IllegalArgumentException, rejects a backgrounded app with IllegalStateException, and in those
 * cases starts nothing.
 */
package com.pribelio.background

import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArkBackgroundMessagingModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * The app context stands where Expo would supply the React context; definition() yields the
   * table that tests call by JavaScript name.
   */
  private val js = ArkBackgroundMessagingModule().apply { appContext.reactContext = app }.definition()

  @Test
  fun startAsyncWhileForegroundStartsTheServiceWithTheCredential() {
    js.call("setAppForeground", true)
    js.call("startAsync", "wss://chat.example/realtime", "token-1", "user-1")

    val intent = shadowOf(app).nextStartedService
    assertEquals(ComponentName(app, ArkMessageService::class.java), intent.component)
    assertEquals(ArkMessageService.ACTION_CONFIGURE, intent.action)
    assertEquals("wss://chat.example/realtime", intent.getStringExtra(ArkMessageService.EXTRA_WS_URL))
    assertEquals("token-1", intent.getStringExtra(ArkMessageService.EXTRA_TOKEN))
    assertEquals("user-1", intent.getStringExtra(ArkMessageService.EXTRA_USER_ID))
  }

  @Test
  fun startAsyncRefusesABadUrlABlankCredentialAndABackgroundApp() {
    js.call("setAppForeground", true)
    assertThrows(IllegalArgumentException::class.java) { js.call("startAsync", "https://chat.example", "token-1", "user-1") }
    assertThrows(IllegalArgumentException::class.java) { js.call("startAsync", "ws://chat.example", " ", "user-1") }
    assertThrows(IllegalArgumentException::class.java) { js.call("startAsync", "ws://chat.example", "token-1", "") }
    js.call("setAppForeground", false)
    assertThrows(IllegalStateException::class.java) { js.call("startAsync", "ws://chat.example", "token-1", "user-1") }
    assertNull(shadowOf(app).nextStartedService)
  }

  @Test
  fun stopAsyncSendsStopToTheService() {
    // stopAsync needs no earlier start or foreground flag; it sends the stop action regardless.
    js.call("stopAsync")

    val intent = shadowOf(app).nextStartedService
    assertEquals(ComponentName(app, ArkMessageService::class.java), intent.component)
    assertEquals(ArkMessageService.ACTION_STOP, intent.action)
  }
}
