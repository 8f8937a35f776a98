package com.pribelio.background

import android.app.NotificationManager
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import com.pribelio.server.ChatServerStandIn
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class ArkMessageServiceTest {
  private val app = RuntimeEnvironment.getApplication()
  private val js = ArkBackgroundMessagingModule().apply { appContext.reactContext = app }.definition()
  private val server = ChatServerStandIn().apply { addUser("token-1", "user-1") }
  private val notifications = app.getSystemService(NotificationManager::class.java)
  private var controller: ServiceController<ArkMessageService>? = null

  @After
  fun tearDown() {
    controller?.destroy()
    server.close()
  }

  /** The service as Android creates it from the intent that startAsync sent. */
  private fun createFromStartAsync(): ArkMessageService {
    js.call("setAppForeground", true)
    js.call("startAsync", server.wsUrl, "token-1", "user-1")
    val intent = shadowOf(app).nextStartedService
    return Robolectric.buildService(ArkMessageService::class.java, intent).create().also { controller = it }.get()
  }

  /** Runs the main looper, moving its clock by [advance] each round, until [condition] holds. */
  private fun await(advance: Duration = Duration.ZERO, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "timed out" }
      shadowOf(Looper.getMainLooper()).idleFor(advance)
      Thread.sleep(10)
    }
  }

  @Test
  fun startRunsInTheForegroundWithItsChannelsAndNetworkCallback() {
    val service = createFromStartAsync()

    val shadow = shadowOf(service)
    assertEquals(7302, shadow.lastForegroundNotificationId)
    assertEquals("ark-background-messaging", shadow.lastForegroundNotification.channelId)
    assertNotEquals(0, shadow.lastForegroundNotification.smallIcon.resId)
    assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING, service.foregroundServiceType)
    assertEquals(
      setOf("ark-background-messaging", "messages-v3", "messages-silent-v2", "calls-v2", "calls-silent-v1"),
      notifications.notificationChannels.map { it.id }.toSet(),
    )
    for ((channel, sound) in listOf("messages-v3" to "yixin_message", "calls-v2" to "yixin_call")) {
      assertEquals(Uri.parse("android.resource://com.pribelio/raw/$sound"), notifications.getNotificationChannel(channel).sound)
      assertNotEquals(0, app.resources.getIdentifier(sound, "raw", app.packageName))
    }
    assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)
  }
}
