/*
 * Stand-in for the analytics server, which can't be had here: a loopback HTTP server on a free
 * port that receives the concurrent-user heartbeats, prints and keeps each one, and answers it.
 */
package analytics.server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

class AnalyticsServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /**
     * The bodies of the heartbeats received, oldest first.
     */
    val heartbeats = LinkedBlockingQueue<String>()
    private var received = 0

    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/concurrent"

    init {
        server.createContext("/concurrent") { exchange ->
            exchange.use {
                val body = it.requestBody.readBytes().toString(Charsets.UTF_8)
                heartbeats.add(body)
                received++
                println("[analytics server] heartbeat $received: $body")
                val answer = "{\"received\":$received}".toByteArray()
                it.sendResponseHeaders(200, answer.size.toLong())
                it.responseBody.write(answer)
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
