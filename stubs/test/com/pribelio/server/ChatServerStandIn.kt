// Stand-in for the chat server at the other end of ArkMessageService's WebSocket, which cannot be
// had here. It runs on okhttp's mockwebserver, bound to 127.0.0.1 on a free port. It accepts a
// socket whose Sec-WebSocket-Protocol is "bearer.<token>" for a token it was given and closes any
// other with 4001, sends its caller's events to a user's open socket, keeps the text frames that
// clients send, and closes a user's socket with the code its caller gives.
package com.pribelio.server

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ChatServerStandIn : AutoCloseable {
  private val users = ConcurrentHashMap<String, String>()
  private val sockets = ConcurrentHashMap<String, WebSocket>()

  /** The Sec-WebSocket-Protocol of each connection, in order. */
  val connections: MutableList<String> = CopyOnWriteArrayList()

  /** Every text frame that a client sent. */
  val received: MutableList<String> = CopyOnWriteArrayList()

  private val server = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest): MockResponse {
        val protocol = request.getHeader("Sec-WebSocket-Protocol").orEmpty()
        connections += protocol
        val userId = if (protocol.startsWith("bearer.")) users[protocol.removePrefix("bearer.")] else null
        return MockResponse()
          .setHeader("Sec-WebSocket-Protocol", protocol)
          .withWebSocketUpgrade(UserSocket(userId))
      }
    }
    start(InetAddress.getByName("127.0.0.1"), 0)
  }

  val wsUrl: String get() = "ws://127.0.0.1:${server.port}/realtime"

  fun addUser(token: String, userId: String) {
    users[token] = userId
  }

  fun isConnected(userId: String) = sockets.containsKey(userId)

  fun send(userId: String, event: String): Boolean = sockets[userId]?.send(event) == true

  fun close(userId: String, code: Int): Boolean = sockets.remove(userId)?.close(code, "closed by server") == true

  override fun close() = server.shutdown()

  private inner class UserSocket(private val userId: String?) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
      if (userId == null) webSocket.close(4001, "unknown credential") else sockets[userId] = webSocket
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
      received += text
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
      forget(webSocket)
      webSocket.close(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)

    private fun forget(webSocket: WebSocket) {
      if (userId != null) sockets.remove(userId, webSocket)
    }
  }
}
