/*
 * Drives ArkMessageService in Robolectric against a local chat server, creating it from the very
 * intent that startAsync sends. Tests observe it in three places. The server shows who connected,
 * with which subprotocol, and every frame it received. The notification manager shows what is
 * posted on each channel, and the main looper's fake clock is moved to fire the 45-second ring
 * timeout and the reconnect backoff. Because socket work runs on other threads, waits poll with
 * await(), and drain() sends a marker event whose ack proves that all earlier events were handled.
 */
package com.pribelio.background

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import com.pribelio.server.ChatServerStandIn
import java.time.Duration
import java.util.UUID
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class ArkMessageServiceTest {
  private val app = RuntimeEnvironment.getApplication()
  private val js = ArkBackgroundMessagingModule().apply { appContext.reactContext = app }.definition()
  /**
   * Only token-1 maps to a user, so the server closes any other bearer token with 4001.
   */
  private val server = ChatServerStandIn().apply { addUser("token-1", "user-1") }
  private val notifications = app.getSystemService(NotificationManager::class.java)
  /**
   * This is the service's own preference file; PREF_APP_FOREGROUND is the one key in it that
   * survives a stop or an auth close.
   */
  private val preferences = app.getSharedPreferences(ArkMessageService.PREFS, Context.MODE_PRIVATE)
  private val mainLooper = shadowOf(Looper.getMainLooper())
  /**
   * Holds the service currently under test; the helpers replace it and tearDown destroys it.
   */
  private var controller: ServiceController<ArkMessageService>? = null

  @After
  fun tearDown() {
    controller?.destroy()
    server.close()
  }

  /** The service as Android creates it from the intent that startAsync sent. */
  private fun createFromStartAsync(): ArkMessageService {
    // Destroys the previous service first, because tests such as the close-code loop create a new
    // one each round.
    controller?.destroy()
    // startAsync throws unless the app is in the foreground, so the flag is set before the call.
    js.call("setAppForeground", true)
    js.call("startAsync", server.wsUrl, "token-1", "user-1")
    val intent = shadowOf(app).nextStartedService
    // Only onCreate runs here; connect() adds the onStartCommand call.
    return Robolectric.buildService(ArkMessageService::class.java, intent).create().also { controller = it }.get()
  }

  /** The service started by startAsync, once the server has its socket and its first frame. */
  private fun connect(): ArkMessageService {
    // Frames are counted before the start, so the wait below needs a new frame (the client_state
    // report) rather than one left over from an earlier service.
    val frames = server.received.size
    val service = createFromStartAsync()
    controller!!.startCommand(0, 1)
    await { server.isConnected("user-1") && server.received.size > frames }
    return service
  }

  /** Runs the main looper, moving its clock by [advance] each round, until [condition] holds. */
  private fun await(advance: Duration = Duration.ZERO, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "timed out" }
      // With the default Duration.ZERO, this only runs tasks that are already due.
      mainLooper.idleFor(advance)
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
    // Each sounding channel points at a raw resource of this package, and the second assertion
    // checks that the resource itself exists, not only the URI.
    for ((channel, sound) in listOf("messages-v3" to "yixin_message", "calls-v2" to "yixin_call")) {
      assertEquals(Uri.parse("android.resource://com.pribelio/raw/$sound"), notifications.getNotificationChannel(channel).sound)
      assertNotEquals(0, app.resources.getIdentifier(sound, "raw", app.packageName))
    }
    // Exactly one callback is registered at create; the network test later invokes it directly.
    assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)
  }

  @Test
  fun configureConnectsWithTheBearerTokenAndReportsTheBackground() {
    connect()

    // The token travels as the Sec-WebSocket-Protocol value bearer.<token>, which is what the
    // server records.
    assertEquals(listOf("bearer.token-1"), server.connections)
    // At connect, the service's only frame is client_state with foreground false; no ack or other
    // frame comes before it.
    assertEquals(listOf(CLIENT_STATE), server.received)
  }

  @Test
  fun messageFromAnotherUserIsNotifiedThenAcked() {
    connect()
    deliver(message())

    val notification = posted("messages-v3").single()
    val tap = shadowOf(notification.contentIntent).savedIntent
    assertEquals(Intent.ACTION_VIEW, tap.action)
    assertEquals(Uri.parse("pribelio:///chat/conversation-1"), tap.data)
  }

  @Test
  fun ringingCallIsNotifiedAckedAndRemovedAfter45Seconds() {
    connect()
    deliver(ringing())
    assertEquals(1, posted("calls-v2").size)

    // Both checks are timed on the looper's fake clock: the notification is still there at 44 s
    // and gone one second later.
    mainLooper.idleFor(Duration.ofSeconds(44))
    assertEquals(1, posted("calls-v2").size)
    mainLooper.idleFor(Duration.ofSeconds(1))
    assertEquals(0, posted("calls-v2").size)
  }

  @Test
  fun acceptedDeclinedOrEndedCallRemovesItsNotificationAndTimer() {
    connect()
    // Each round uses the event type as its call id, so the rounds cannot cancel each other's
    // calls.
    for (type in listOf("call.accepted", "call.declined", "call.ended")) {
      server.send("user-1", ringing(callId = type))
      await { posted("calls-v2").isNotEmpty() }
      server.send("user-1", JSONObject().put("type", type).put("callId", type).toString())
      await { posted("calls-v2").isEmpty() }
      // ZERO means no delayed task is left, so ending the call also removed its 45-second timer.
      assertEquals(Duration.ZERO, mainLooper.nextScheduledTaskTime)
    }
  }

  @Test
  fun closeWith4001Or4003ClearsTheCredentialAndStops() {
    // Each code gets a fresh connect(), because the previous round's service stopped itself.
    for (code in listOf(4001, 4003)) {
      val service = connect()
      server.close("user-1", code)
      await { shadowOf(service).isStoppedBySelf }

      // Every stored key except the foreground flag is removed.
      assertEquals(setOf(ArkMessageService.PREF_APP_FOREGROUND), preferences.all.keys)
      assertTrue(shadowOf(service).isForegroundStopped)
    }
  }

  @Test
  fun otherCloseReconnectsAfterBackoff() {
    connect()
    // A close code other than 4001 or 4003 leads to a delayed reconnect instead of a stop.
    server.close("user-1", 1001)
    // A pending delayed task shows that the backoff was scheduled, and no second connection may
    // exist yet.
    await { mainLooper.nextScheduledTaskTime > Duration.ZERO }
    assertEquals(1, server.connections.size)

    // Each round advances the fake clock by 500 ms until the backoff expires; the backoff's exact
    // length is not pinned.
    await(Duration.ofMillis(500)) { server.isConnected("user-1") }
    assertEquals(listOf("bearer.token-1", "bearer.token-1"), server.connections)
  }

  @Test
  fun restartWithoutActionReconnectsWithTheStoredCredential() {
    connect()
    // Destroying the service closes its socket, which the next line waits for.
    controller!!.destroy()
    await { !server.isConnected("user-1") }

    // The service is built with no intent, as Android does when it restarts a sticky service that
    // was killed.
    val restarted = Robolectric.buildService(ArkMessageService::class.java).create().also { controller = it }.get()
    // A null intent reconnects with the credential stored in preferences, and START_STICKY asks
    // Android to restart the service after it is killed.
    assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 2))
    await { server.isConnected("user-1") }
    assertEquals(listOf("bearer.token-1", "bearer.token-1"), server.connections)
  }

  @Test
  fun stopClearsTheCredentialDisconnectsAndStops() {
    val service = connect()
    js.call("stopAsync")
    // The recorded stop intent is delivered to the live service directly.
    controller!!.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
    await { !server.isConnected("user-1") }

    assertEquals(setOf(ArkMessageService.PREF_APP_FOREGROUND), preferences.all.keys)
    val shadow = shadowOf(service)
    assertTrue(shadow.isStoppedBySelf && shadow.isForegroundStopped && shadow.notificationShouldRemoved)
  }

  @Test
  fun messageRulesDecideNotificationAndAck() {
    connect()
    // Random UUIDs keep each case's ack distinct.
    val (own, disabled, silent) = List(3) { UUID.randomUUID().toString() }
    server.send("user-1", message(senderId = "user-1", eventId = own))
    server.send("user-1", message(eventId = disabled, notify = notify(enabled = false)))
    server.send("user-1", message(eventId = silent, notify = notify(sound = false)))
    server.send("user-1", message(eventId = "not-a-uuid"))
    server.send("user-1", "{not json")
    drain()

    // The own, disabled and silent messages are all acked, so a message's ack does not depend on a
    // notification being shown.
    assertTrue(server.received.containsAll(listOf(ack(own), ack(disabled), ack(silent))))
    // An eventId that is not a UUID is never acked.
    assertFalse(server.received.any { "not-a-uuid" in it })
    assertEquals(1, posted("messages-silent-v2").size)
    // The one sounding post is the message whose eventId is not a UUID: it is shown though not
    // acked, while the user's own message and the disabled one are not shown.
    assertEquals(1, posted("messages-v3").size)
    // Text that is not JSON is dropped without the socket being closed.
    assertTrue(server.isConnected("user-1"))
  }

  @Test
  fun ringRulesDecideNotificationAndAck() {
    connect()
    val (none, disabled, silent) = List(3) { UUID.randomUUID().toString() }
    // With notify null, org.json's put leaves backgroundNotification out of the event.
    server.send("user-1", ringing(callId = "call-1", eventId = none, notify = null))
    server.send("user-1", ringing(callId = "call-2", eventId = disabled, notify = notify(enabled = false)))
    server.send("user-1", ringing(callId = "call-3", eventId = silent, notify = notify(sound = false)))
    drain()

    assertTrue(ack(silent) in server.received)
    // Unlike a message, a ring that is not shown, whether it lacks the field or has it disabled,
    // gets no ack.
    assertFalse(ack(none) in server.received || ack(disabled) in server.received)
    assertEquals(1, posted("calls-silent-v1").size)
    // Only the sound-off ring is shown, and it goes on the silent calls channel.
    assertEquals(0, posted("calls-v2").size)
  }

  @Test
  fun foregroundAppGetsNeitherNotificationNorAck() {
    connect()
    // This ring is sent while the app is still in the background, so its ack under EVENT_ID is the
    // one ack expected.
    server.send("user-1", ringing(callId = "marker"))
    await { posted("calls-v2").isNotEmpty() }
    js.call("setAppForeground", true)
    server.send("user-1", message(eventId = UUID.randomUUID().toString()))
    server.send("user-1", ringing(eventId = UUID.randomUUID().toString()))
    // Events are handled in order, so once the marker call is cancelled the two before it are done.
    server.send("user-1", JSONObject().put("type", "call.ended").put("callId", "marker").toString())
    await { posted("calls-v2").isEmpty() }

    // Only the marker ring's ack appears, so events that arrive while the app is in the foreground
    // are neither acked nor shown.
    assertEquals(listOf(CLIENT_STATE, ack(EVENT_ID)), server.received)
    assertEquals(0, posted("messages-v3").size)
  }

  @Test
  fun repeatedRingKeepsOneNotificationAndRestartsItsTimer() {
    connect()
    deliver(ringing())
    // This is 30 s into the first ring's 45 s timeout.
    mainLooper.idleFor(Duration.ofSeconds(30))
    val again = UUID.randomUUID().toString()
    // The second ring has the same call id but a new eventId, and the wait is for its ack.
    deliver(ringing(eventId = again), again)
    assertEquals(1, posted("calls-v2").size)

    // 74 s after the first ring: only the second ring's timer counts.
    mainLooper.idleFor(Duration.ofSeconds(44))
    // The second ring's timer started at 30 s, so it would expire at 75 s, one second after this
    // check.
    assertEquals(1, posted("calls-v2").size)
  }

  @Test
  fun configureWithABlankValueKeepsTheCredentialAndSocket() {
    connect()
    // Snapshot of the values stored by the first connect.
    val stored = preferences.all.toMap()
    for (blank in listOf(ArkMessageService.EXTRA_WS_URL, ArkMessageService.EXTRA_TOKEN, ArkMessageService.EXTRA_USER_ID)) {
      val intent = Intent(app, ArkMessageService::class.java).setAction(ArkMessageService.ACTION_CONFIGURE)
        .putExtra(ArkMessageService.EXTRA_WS_URL, server.wsUrl)
        .putExtra(ArkMessageService.EXTRA_TOKEN, "token-2")
        .putExtra(ArkMessageService.EXTRA_USER_ID, "user-2")
        .putExtra(blank, " ")
      controller!!.get().onStartCommand(intent, 0, 2)
    }
    drain()

    // No round stored token-2 or user-2, and none opened a second socket, so a configure with any
    // blank value is ignored as a whole.
    assertEquals(stored, preferences.all)
    assertEquals(1, server.connections.size)
  }

  @Test
  fun networkReturnReconnectsOnlyWithoutASocketAndNeverAfterStop() {
    connect()
    // This is the callback the service registered at create, invoked by hand to act as a network
    // coming back.
    val callback = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single()
    val network = ShadowNetwork.newInstance(1)
    callback.onAvailable(network)
    drain()
    // While a socket is open, a returning network opens no second connection.
    assertEquals(1, server.connections.size)

    server.close("user-1", 1001)
    await { mainLooper.nextScheduledTaskTime > Duration.ZERO }
    // With the socket closed and the backoff pending, the network's return reconnects without the
    // fake clock moving.
    callback.onAvailable(network)
    await { server.isConnected("user-1") }
    assertEquals(2, server.connections.size)
    // The reconnect cancelled the pending backoff task, so nothing is left scheduled.
    assertEquals(Duration.ZERO, mainLooper.nextScheduledTaskTime)

    js.call("stopAsync")
    controller!!.get().onStartCommand(shadowOf(app).nextStartedService, 0, 3)
    callback.onAvailable(network)
    // Ten fake minutes outlast any backoff, and 200 ms of real time lets any late connection
    // attempt reach the server before the count.
    mainLooper.idleFor(Duration.ofMinutes(10))
    Thread.sleep(200)
    assertEquals(2, server.connections.size)
  }

  /** Sends [event] to the user's socket and waits for the ack of [eventId]. */
  private fun deliver(event: String, eventId: String = EVENT_ID) {
    server.send("user-1", event)
    await { ack(eventId) in server.received }
  }

  /** Sends the user's own message and waits for its ack: every event sent before it is handled. */
  private fun drain() {
    val marker = UUID.randomUUID().toString()
    // The user's own message is acked but never shown, so the marker leaves no notification
    // behind.
    deliver(message(senderId = "user-1", eventId = marker), marker)
  }

  /**
   * Only active notifications count, so a cancelled one drops out.
   */
  private fun posted(channel: String) =
    notifications.activeNotifications.map { it.notification }.filter { it.channelId == channel }

  /**
   * This is the exact ack text; frames are compared whole, so key order and spacing matter.
   */
  private fun ack(eventId: String) = """{"type":"delivery_ack","eventId":"$eventId"}"""

  private fun message(senderId: String = "user-2", eventId: String = EVENT_ID, notify: JSONObject = notify()) =
    JSONObject().put("type", "message.created").put("eventId", eventId)
      .put("message", JSONObject().put("id", "message-1").put("conversationId", "conversation-1").put("senderId", senderId))
      .put("backgroundNotification", notify).toString()

  private fun ringing(callId: String = "call-1", eventId: String = EVENT_ID, notify: JSONObject? = notify()) =
    JSONObject().put("type", "call.ringing").put("eventId", eventId)
      .put("call", JSONObject().put("id", callId)).put("backgroundNotification", notify).toString()

  private fun notify(enabled: Boolean = true, sound: Boolean = true) = JSONObject().put("enabled", enabled).put("sound", sound)

  private companion object {
    const val CLIENT_STATE = """{"type":"client_state","foreground":false}"""
    // Default eventId shared by message() and ringing(); it must be a valid UUID, since events
    // whose eventId is not a UUID are never acked.
    const val EVENT_ID = "7d3f5a2e-4c1b-4e8a-9f60-2b7c1d9e0a45"
  }
}
