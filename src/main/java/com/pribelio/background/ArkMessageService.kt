/*
 * Keeps one realtime WebSocket open from a foreground service, using a URL, token and user id held
 * in shared preferences; a configure intent stores them and forces a new connection, and a stop
 * intent erases them and ends the service. Socket callbacks parse JSON events into message or call
 * notifications and send delivery acknowledgements back on the same socket. A generation counter,
 * bumped by connect and disconnect, makes callbacks from replaced sockets return early. Closes and
 * failures lead to a jittered backoff posted on the main handler. A default-network callback
 * reconnects at once when a network appears and no socket exists.
 */
package com.pribelio.background

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.net.toUri

import java.util.concurrent.TimeUnit

import kotlin.random.Random

import org.json.JSONObject

/**
 * Foreground service that keeps the realtime message socket alive while the
 * app is in the background and shows system notifications for its events.
 */
class ArkMessageService : Service() {
  /**
   * Reconnects, call expiry timers and network reactions all run here, so they can be removed
   * again by the same Runnable reference.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Holds the credential and the foreground flag; PREFS and PREF_APP_FOREGROUND are public, so the
   * same file and key can be used outside this class.
   */
  private val preferences by lazy { getSharedPreferences(PREFS, MODE_PRIVATE) }
  /**
   * A zero read timeout lets an idle socket stay open, while the 15-second ping lets OkHttp fail a
   * dead connection, which reaches onFailure and the backoff.
   */
  private val client: OkHttpClient = OkHttpClient.Builder()
      .connectTimeout(20, TimeUnit.SECONDS)
      .pingInterval(15, TimeUnit.SECONDS)
      .readTimeout(0, TimeUnit.MILLISECONDS)
      .build()

  /**
   * Non-null from the start of a connection attempt until that generation closes, fails or is
   * disconnected; connect(force = false) and the network callback check it.
   */
  private var socket: WebSocket? = null
  /**
   * Set by the stop action and by credential rejection; it blocks connect and scheduleReconnect,
   * and only a complete configure intent clears it.
   */
  private var deliberatelyStopped = false
  private var reconnectRunnable: Runnable? = null
  /**
   * Backoff step, reset to 0 by a successful open and by a new configure intent.
   */
  private var reconnectAttempt = 0
  /**
   * Keeps at most one reconnect runnable pending.
   */
  private var reconnectScheduled = false
  // Bumped on every connect/disconnect so callbacks of stale sockets are ignored.
  private var socketGeneration = 0L
  private var networkCallbackRegistered = false
  /**
   * Maps each call id to its pending expiry timer, so a repeated ring can restart the timer and a
   * cancel can drop it.
   */
  private val callExpiryRunnables = mutableMapOf<String, Runnable>()

  private val networkCallback = object : ConnectivityManager.NetworkCallback() {
    // Runs off the main thread, so the work is posted to the handler. If a failure left socket
    // null and a backoff pending, connect(force = true) cancels that wait and connects now. A live
    // socket is left alone.
    override fun onAvailable(network: Network) {
      mainHandler.post {
        if (!deliberatelyStopped && socket == null && hasCredential()) connect(force = true)
      }
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onCreate() {
    super.onCreate()
    // A freshly created service assumes the app UI is not in the foreground.
    preferences.edit().putBoolean(PREF_APP_FOREGROUND, false).apply()
    createNotificationChannels()
    // Done in onCreate, so each service instance becomes foreground once, before any start intent
    // is handled.
    startAsForegroundService()
    registerNetworkCallback()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    when (intent?.action) {
      ACTION_STOP -> {
        // The flag stops the network callback and any backoff from reconnecting. Clearing the
        // credential makes hasCredential false as well.
        deliberatelyStopped = true
        clearCredential()
        disconnect()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        // Returns directly, skipping the sticky decision at the end.
        return START_NOT_STICKY
      }
      ACTION_CONFIGURE -> {
        val wsUrl = intent?.getStringExtra(EXTRA_WS_URL).orEmpty()
        val token = intent?.getStringExtra(EXTRA_TOKEN).orEmpty()
        val userId = intent?.getStringExtra(EXTRA_USER_ID).orEmpty()
        // If any of the three extras is blank, nothing is stored and no connection is attempted.
        // The result then depends on the credential already stored.
        if (wsUrl.isNotBlank() && token.isNotBlank() && userId.isNotBlank()) {
          deliberatelyStopped = false
          preferences.edit()
            .putString(PREF_WS_URL, wsUrl)
            .putString(PREF_TOKEN, token)
            .putString(PREF_USER_ID, userId)
            .apply()
          // Resetting the step makes the first retry after reconfiguring wait about one second
          // instead of continuing the old backoff.
          reconnectAttempt = 0
          connect(force = true)
        }
      }
      else -> connect(force = false)
    }

    // Only ask the system to restart the service while a credential is stored.
    return if (hasCredential()) START_STICKY else START_NOT_STICKY
  }

  override fun onDestroy() {
    unregisterNetworkCallback()
    disconnect()
    // The client's dispatcher executor is shut down only after a deliberate stop.
    if (deliberatelyStopped) client.dispatcher.executorService.shutdown()
    super.onDestroy()
  }

  /**
   * Synchronized on the service, like disconnect and the close callbacks. disconnect bumps the
   * generation and the next line bumps it again; for example, 4 becomes 5 and then 6, and the new
   * listener holds 6.
   */
  @Synchronized
  private fun connect(force: Boolean) {
    if (deliberatelyStopped || !hasCredential()) return
    if (!force && socket != null) return
    disconnect()

    val url = preferences.getString(PREF_WS_URL, null) ?: return
    val token = preferences.getString(PREF_TOKEN, null) ?: return
    val generation = ++socketGeneration
    // The token is sent in the subprotocol header with a "bearer." prefix, not as an Authorization
    // header.
    val request = Request.Builder()
      .url(url)
      .header("Sec-WebSocket-Protocol", "bearer.$token")
      .build()

    socket = client.newWebSocket(request, object : WebSocketListener() {
      override fun onOpen(webSocket: WebSocket, response: Response) {
        // If a newer connect or disconnect happened while this handshake ran, the late socket is
        // closed with the normal code 1000.
        if (generation != socketGeneration) {
          webSocket.close(1000, "superseded")
          return
        }
        // Backoff resets only after a real open, so repeated handshake failures keep growing the
        // delay.
        reconnectAttempt = 0
        reconnectScheduled = false
        // Tell the server this client is in the background.
        webSocket.send(JSONObject().put("type", "client_state").put("foreground", false).toString())
      }

      // Frames from a stale socket are dropped before any notification or ACK.
      override fun onMessage(webSocket: WebSocket, text: String) {
        if (generation != socketGeneration) return
        handleMessage(webSocket, text)
      }

      override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the peer's close with the same code, which completes the handshake and leads to
        // onClosed.
        webSocket.close(code, reason)
      }

      override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // The generation check and the reconnect state change under the service's lock, like
        // connect() and disconnect() on the main thread.
        synchronized(this@ArkMessageService) {
          if (generation != socketGeneration) return
          socket = null
          when (code) {
            // Codes 4001 and 4003 stop the service and erase the credential; any other code
            // retries with backoff.
            4001, 4003 -> stopForInvalidCredential()
            else -> scheduleReconnect()
          }
        }
      }

      // Handshake errors, network loss and missed pings arrive here. Unlike onClosed, every
      // failure retries.
      override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        synchronized(this@ArkMessageService) {
          if (generation != socketGeneration) return
          socket = null
          scheduleReconnect()
        }
      }
    })
  }

  private fun handleMessage(webSocket: WebSocket, text: String) {
    // Malformed JSON and any exception from the handlers are swallowed, and unknown types are
    // ignored, so one bad frame never reaches the socket callback.
    runCatching {
      val event = JSONObject(text)
      when (event.optString("type")) {
        "message.created" -> handleChatMessage(webSocket, event)
        "call.ringing" -> handleRingingCall(webSocket, event)
        "call.accepted", "call.declined", "call.ended" -> {
          // Accepted, declined and ended calls all remove the ringing notification and its timer.
          cancelCallNotification(event.optString("callId"))
        }
      }
    }
  }

  /**
   * Messages from the local user never notify. Notifying also needs backgroundNotification.enabled
   * to be true, and sound defaults to on unless set to false. While the app is flagged foreground,
   * nothing is shown and no ACK is sent.
   */
  private fun handleChatMessage(webSocket: WebSocket, event: JSONObject) {
    val message = event.optJSONObject("message") ?: return
    val eventId = event.optString("eventId")
    val senderId = message.optString("senderId")
    val localUserId = preferences.getString(PREF_USER_ID, null).orEmpty()
    val background = event.optJSONObject("backgroundNotification")
    val notifyEnabled = background?.optBoolean("enabled", false) == true
    val shouldNotify = senderId != localUserId && notifyEnabled

    if (!preferences.getBoolean(PREF_APP_FOREGROUND, false)) {
      // For example, a message from someone else with notifications disabled gives delivered =
      // true, so it is still acknowledged.
      val delivered = !shouldNotify || showMessageNotification(
        eventId.ifBlank { message.optString("id") },
        message.optString("conversationId"),
        soundEnabled = background?.optBoolean("sound", true) != false
      )
      // ACK only when the notification was posted or none was needed.
      if (delivered && eventId.matches(Regex("^[0-9a-fA-F-]{36}$"))) {
        webSocket.send(JSONObject().put("type", "delivery_ack").put("eventId", eventId).toString())
      }
    }
  }

  /**
   * Unlike chat messages, a ringing call is acknowledged only when a notification was actually
   * shown. A missing or disabled config, a blank call id or a foreground app returns with no ACK.
   */
  private fun handleRingingCall(webSocket: WebSocket, event: JSONObject) {
    val call = event.optJSONObject("call") ?: return
    val callId = call.optString("id")
    val eventId = event.optString("eventId")
    val config = event.optJSONObject("backgroundNotification") ?: return
    if (!config.optBoolean("enabled", false)) return
    val sound = config.optBoolean("sound", true)

    // ACK only after the call notification was posted.
    if (callId.isBlank() || preferences.getBoolean(PREF_APP_FOREGROUND, false)) return
    val presented = showIncomingCallNotification(callId, soundEnabled = sound)
    if (presented && eventId.matches(Regex("^[0-9a-fA-F-]{36}$"))) {
      webSocket.send(JSONObject().put("type", "delivery_ack").put("eventId", eventId).toString())
    }
  }

  @Synchronized
  private fun showIncomingCallNotification(callId: String, soundEnabled: Boolean): Boolean {
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
    intent.putExtra("callId", callId)
    intent.putExtra("notificationType", "call_ringing")

    val notificationId = stableNotificationId("call:$callId")
    val contentIntent = PendingIntent.getActivity(
      this,
      notificationId,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Sound is a property of the channel, so muting means picking the silent channel.
    val channelId = if (soundEnabled) CALL_CHANNEL_ID else CALL_SILENT_CHANNEL_ID
    val notification = NotificationCompat.Builder(this, channelId)
      .setSmallIcon(applicationInfo.icon)
      .setContentTitle("亦信舟")
      .setContentText("你收到一个语音通话邀请")
      .setAutoCancel(true)
      .setOngoing(true)
      .setTimeoutAfter(45_000L)
      .setPriority(NotificationCompat.PRIORITY_MAX)
      .setCategory(NotificationCompat.CATEGORY_CALL)
      .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
      .setContentIntent(contentIntent)
      .build()

    return try {
      NotificationManagerCompat.from(this).notify(notificationId, notification)
      // A repeated ring for the same call replaces the old timer, which restarts the 45-second
      // window.
      callExpiryRunnables.remove(callId)?.let(mainHandler::removeCallbacks)
      val expire = Runnable { cancelCallNotification(callId) }
      callExpiryRunnables[callId] = expire
      mainHandler.postDelayed(expire, 45_000L)
      true
    } catch (_: SecurityException) {
      // Notification permission is missing.
      false
    }
  }

  @Synchronized
  private fun cancelCallNotification(callId: String) {
    if (callId.isBlank()) return
    // Cancels by the same hashed id used when posting, so it matches the notification built for
    // this call id.
    callExpiryRunnables.remove(callId)?.let(mainHandler::removeCallbacks)
    NotificationManagerCompat.from(this)
      .cancel(stableNotificationId("call:$callId"))
  }

  private fun showMessageNotification(
    stableId: String,
    conversationId: String,
    soundEnabled: Boolean
  ): Boolean {
    // The message notification id is the raw hashCode, so an event delivered twice replaces its
    // notification instead of adding another.
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
    if (conversationId.isNotBlank()) {
      intent.action = Intent.ACTION_VIEW
      // Uri.encode keeps the conversation id inside one path segment of the deep link.
      intent.data = "pribelio:///chat/${Uri.encode(conversationId)}".toUri()
    }
    val notificationId = stableId.hashCode()
    val contentIntent = PendingIntent.getActivity(
      this,
      notificationId,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val channelId = if (soundEnabled) MESSAGE_CHANNEL_ID else MESSAGE_SILENT_CHANNEL_ID
    val notification = NotificationCompat.Builder(this, channelId)
      .setSmallIcon(applicationInfo.icon)
      .setContentTitle("亦信舟")
      .setContentText("你收到一条新消息")
      .setAutoCancel(true)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setCategory(NotificationCompat.CATEGORY_MESSAGE)
      .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
      .setContentIntent(contentIntent)

    return try {
      NotificationManagerCompat.from(this).notify(notificationId, notification.build())
      true
    } catch (_: Throwable) {
      false
    }
  }

  /**
   * Called under the service lock from onClosed and onFailure. Attempt 0 waits 1000 ms plus 0 to
   * 250 ms of jitter, and attempt 3 waits 8000 ms plus up to 1000 ms. The shift stops at 8, so the
   * longest wait is 256000 ms plus at most 1000 ms, below the 300000 cap.
   */
  private fun scheduleReconnect() {
    if (deliberatelyStopped || reconnectScheduled || !hasCredential()) return
    reconnectScheduled = true
    val attempt = reconnectAttempt++
    // Capped exponential backoff with a small random jitter.
    val capped = minOf(300_000L, 1_000L shl minOf(attempt, 8))
    val jitter = Random.nextLong(0, minOf(1_000L, capped / 4) + 1)
    // Flags are cleared before connecting, so a failure of this new attempt can schedule the next
    // one.
    reconnectRunnable = Runnable {
      synchronized(this@ArkMessageService) {
        reconnectScheduled = false
        reconnectRunnable = null
        connect(force = true)
      }
    }
    mainHandler.postDelayed(reconnectRunnable!!, minOf(300_000L, capped + jitter))
  }

  private fun cancelReconnect() {
    reconnectRunnable?.let(mainHandler::removeCallbacks)
    reconnectRunnable = null
    reconnectScheduled = false
  }

  @Synchronized
  private fun disconnect() {
    cancelReconnect()
    // Bumping the generation before cancelling means the callbacks this cancel triggers see a
    // newer generation and return.
    socketGeneration++
    socket?.cancel()
    socket = null
  }

  /**
   * Does the same work as the stop action, but is reached from onClosed on an OkHttp thread while
   * the lock is held.
   */
  private fun stopForInvalidCredential() {
    deliberatelyStopped = true
    clearCredential()
    disconnect()
    stopForeground(STOP_FOREGROUND_REMOVE)
    stopSelf()
  }

  private fun clearCredential() {
    // apply updates the in-memory values at once, so hasCredential reports false right after this
    // call even before the write reaches disk.
    preferences.edit()
      .remove(PREF_WS_URL)
      .remove(PREF_TOKEN)
      .remove(PREF_USER_ID)
      .apply()
  }

  private fun hasCredential(): Boolean =
    !preferences.getString(PREF_WS_URL, null).isNullOrBlank() &&
      !preferences.getString(PREF_TOKEN, null).isNullOrBlank() &&
      !preferences.getString(PREF_USER_ID, null).isNullOrBlank()

  /**
   * Does nothing below Android O. Calling createNotificationChannel for the service channel each
   * time only updates its text. A channel's sound and vibration cannot be changed by the app once
   * it exists, so the other channels are only created when absent, and a different sound needs a
   * new channel id.
   */
  private fun createNotificationChannels() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = getSystemService(NotificationManager::class.java)

    val service = NotificationChannel(
      SERVICE_CHANNEL_ID,
      "消息连接",
      NotificationManager.IMPORTANCE_LOW
    ).apply {
      description = "保持亦信舟后台消息连接"
      setSound(null, null)
      enableVibration(false)
    }
    manager.createNotificationChannel(service)

    if (manager.getNotificationChannel(MESSAGE_CHANNEL_ID) == null) {
      // Points at a raw resource in this package that the channel plays as its sound.
      val sound = "android.resource://$packageName/raw/yixin_message".toUri()
      val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .build()
      manager.createNotificationChannel(
        NotificationChannel(MESSAGE_CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH).apply {
          description = "亦信舟新消息提示"
          setSound(sound, attributes)
          enableVibration(true)
        }
      )
    }

    if (manager.getNotificationChannel(CALL_CHANNEL_ID) == null) {
      val sound = "android.resource://$packageName/raw/yixin_call".toUri()
      val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        .build()
      manager.createNotificationChannel(
        NotificationChannel(CALL_CHANNEL_ID, "语音来电", NotificationManager.IMPORTANCE_HIGH).apply {
          description = "亦信舟语音通话邀请"
          setSound(sound, attributes)
          enableVibration(true)
        }
      )
    }

    // Each silent channel mutes sound but keeps high importance and vibration.
    listOf(
      MESSAGE_SILENT_CHANNEL_ID to "静音消息通知",
      CALL_SILENT_CHANNEL_ID to "静音语音来电"
    ).forEach { (id, name) ->
      if (manager.getNotificationChannel(id) == null) {
        manager.createNotificationChannel(
          NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH).apply {
            setSound(null, null)
            enableVibration(true)
          }
        )
      }
    }
  }

  private fun startAsForegroundService() {
    // Null when the package has no launch intent, in which case the notification has no tap
    // action.
    val pendingIntent = packageManager.getLaunchIntentForPackage(packageName)?.let {
      PendingIntent.getActivity(
        this,
        SERVICE_NOTIFICATION_ID,
        it,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
    }
    val notification = NotificationCompat.Builder(this, SERVICE_CHANNEL_ID)
      .setSmallIcon(applicationInfo.icon)
      .setContentTitle("亦信舟")
      .setContentText("正在保持消息连接")
      .setOngoing(true)
      .setSilent(true)
      .setCategory(NotificationCompat.CATEGORY_SERVICE)
      .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
      .setContentIntent(pendingIntent)
      .build()
    // Remote messaging is declared as the foreground type from API 34; older versions pass 0.
    val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING
    } else {
      0
    }
    ServiceCompat.startForeground(this, SERVICE_NOTIFICATION_ID, notification, type)
  }

  /**
   * Clears the sign bit and maps 0 to 1, so ids are always positive; for example, a hash of -5
   * becomes 2147483643.
   */
  private fun stableNotificationId(value: String): Int =
    (value.hashCode() and Int.MAX_VALUE).takeIf { it != 0 } ?: 1

  private fun registerNetworkCallback() {
    if (networkCallbackRegistered) return
    runCatching {
      getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(networkCallback)
      // The flag is set only if registration did not throw, so the unregister step runs only after
      // a successful register.
      networkCallbackRegistered = true
    }
  }

  private fun unregisterNetworkCallback() {
    if (!networkCallbackRegistered) return
    runCatching {
      getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networkCallback)
    }
    // Cleared even if unregistering threw, so a later register can try again.
    networkCallbackRegistered = false
  }

  companion object {
    const val PREFS = "ark_background_messaging"
    const val PREF_APP_FOREGROUND = "appForeground"
    private const val PREF_WS_URL = "wsUrl"
    private const val PREF_TOKEN = "token"
    private const val PREF_USER_ID = "userId"
    /**
     * The action and extra keys are public so callers can build configure and stop intents.
     */
    const val ACTION_CONFIGURE = "com.pribelio.background.CONFIGURE"
    const val ACTION_STOP = "com.pribelio.background.STOP"
    const val EXTRA_WS_URL = "wsUrl"
    const val EXTRA_TOKEN = "token"
    const val EXTRA_USER_ID = "userId"
    private const val SERVICE_CHANNEL_ID = "ark-background-messaging"
    private const val MESSAGE_CHANNEL_ID = "messages-v3"
    private const val MESSAGE_SILENT_CHANNEL_ID = "messages-silent-v2"
    private const val CALL_CHANNEL_ID = "calls-v2"
    private const val CALL_SILENT_CHANNEL_ID = "calls-silent-v1"
    private const val SERVICE_NOTIFICATION_ID = 7302
  }
}
