/*
 * Runs the module end to end in Robolectric against a local chat server and prints what a user
 * would see. It loads the module class named in expo-module.config.json and starts the service
 * while the app is in the foreground. It then sends the app to the background and has the server
 * push a message, a ringing call and the call's end. Between steps, report() drives the main
 * looper and prints each notification posted or cancelled, its tap target and each frame the
 * server got. At the end it stops the service and prints whether the service stopped itself.
 */
package com.pribelio.background

import android.app.NotificationManager
import android.os.Looper
import com.pribelio.server.ChatServerStandIn
import expo.modules.kotlin.modules.Module
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: plays the part of the module's hosts (Expo's runtime and Android) against the chat
 * server stand-in and prints what happens. Run it with `mvn -q test -Dtest=ArkBackgroundMessagingExample`.
 */
@RunWith(RobolectricTestRunner::class)
class ArkBackgroundMessagingExample {
  private val app = RuntimeEnvironment.getApplication()
  private val notifications = app.getSystemService(NotificationManager::class.java)
  private val server = ChatServerStandIn()
  /**
   * Maps ids of notifications already printed to their channel, so report() prints each posting
   * once and can still name the channel of one that was later cancelled.
   */
  private val shown = mutableMapOf<Int, String>()
  /**
   * Counts how many entries of server.received have been printed; report() advances it so each
   * frame is printed once.
   */
  private var framesPrinted = 0

  @Test
  fun run(): Unit = server.use {
    server.addUser("token-1", "user-1")
    // Expo's autolinking creates the module class that expo-module.config.json names.
    val config = JSONObject(File("expo-module.config.json").readText())
    val className = config.getJSONObject("android").getJSONArray("modules").getString(0)
    val module = Class.forName(className).getDeclaredConstructor().newInstance() as Module
    module.appContext.reactContext = app
    val js = module.definition()

    js.call("setAppForeground", true)
    js.call("startAsync", server.wsUrl, "token-1", "user-1")
    // Android would create the service from the intent that startAsync sent. Here Robolectric
    // takes that intent from the shadow application and runs onCreate, then onStartCommand.
    val service = Robolectric.buildService(ArkMessageService::class.java, shadowOf(app).nextStartedService)
      .create().startCommand(0, 1)
    // startAsync throws IllegalStateException while the app is in the background, so the app goes
    // to the background only after the start.
    js.call("setAppForeground", false)
    // The first frame is the service's client_state report, so waiting for it means the socket is
    // open.
    report { server.received.size == 1 }

    val eventId = "0f8e2d4c-6b1a-4f3e-8d5c-7a9b1e2f3c4d"
    val notify = JSONObject().put("enabled", true).put("sound", true)
    server.send("user-1", JSONObject().put("type", "message.created").put("eventId", eventId)
      .put("message", JSONObject().put("id", "m-1").put("conversationId", "c-1").put("senderId", "user-2"))
      .put("backgroundNotification", notify).toString())
    // The second frame is the service's delivery ack for the message.
    report { server.received.size == 2 }
    server.send("user-1", JSONObject().put("type", "call.ringing").put("eventId", "1a2b3c4d-5e6f-4a7b-8c9d-0e1f2a3b4c5d")
      .put("call", JSONObject().put("id", "call-1")).put("backgroundNotification", notify).toString())
    report { server.received.size == 3 }
    server.send("user-1", """{"type":"call.ended","callId":"call-1"}""")
    report { shown.size == 2 }

    js.call("stopAsync")
    // Under Robolectric, stopAsync only records its intent, so that intent is handed to the
    // running service's onStartCommand with the next start id.
    service.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
    report { !server.isConnected("user-1") }
    println("service stopped: ${shadowOf(service.get()).isStoppedBySelf}")
    service.destroy()
  }

  /** Waits until [done], printing each notification posted or cancelled and each frame the server received. */
  private fun report(done: () -> Boolean) {
    // Each round idles the main looper so posted handler work runs, then sleeps 20 ms so socket
    // threads can progress. Ten seconds caps the wait, after which it returns without failing.
    val deadline = System.currentTimeMillis() + 10_000
    do {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
      val active = notifications.activeNotifications.associate { it.id to it.notification }
      for ((id, n) in active) if (id !in shown) {
        // savedIntent is the intent that the notification's PendingIntent would launch; its action
        // and data are what a tap opens.
        val tap = shadowOf(n.contentIntent).savedIntent
        shown[id] = n.channelId
        println("posted [${n.channelId}] ${n.extras.getString("android.title")}: ${n.extras.getString("android.text")} -> ${tap.action} ${tap.data ?: ""}")
      }
      // Ids printed before but no longer active were cancelled. Removing them keeps shown equal to
      // what is still on screen.
      for (id in shown.keys - active.keys) println("cancelled [${shown.remove(id)}]")
      while (framesPrinted < server.received.size) println("server received ${server.received[framesPrinted++]}")
    } while (!done() && System.currentTimeMillis() < deadline)
  }
}
