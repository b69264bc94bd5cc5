/*
 * Stand-in for the SDK server's pay-result WebSocket, test sources only: a plain in-memory
 * Java-WebSocket server on 127.0.0.1:9067, the port that PayResultWebSocketService fixes
 * (ws://<host of BASE_URL>:9067/pay/order/socket_connect?session_id=<id>&order_id=<id>).
 * The client waits for {"event":"order_notify","result":"1",...,"ACK":<random>}, answers
 * {"ACK":<same>} and closes.
 *
 * Started once per JVM: the first caller registers this object in the platform MBean server (an
 * atomic gate shared by every class loader) and binds the port; every caller, in whatever class
 * loader, talks to it through a JMX proxy of PaySocketMBean, which carries only JDK types.
 * SdkServer is the only intended caller.
 */
package sdkserver;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.InstanceAlreadyExistsException;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.WebSocketListener;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class PaySocket implements PaySocketMBean {

    /** The port PayResultWebSocketService connects to. */
    public static final int PORT = 9067;
    /** The only path the client uses. */
    public static final String PATH = "/pay/order/socket_connect";

    private static final String MBEAN_NAME = "sdkserver:type=PaySocket";

    /** This class loader's proxy to the one socket server of the JVM. */
    private static PaySocketMBean proxy;

    /**
     * Returns the JVM's pay socket, starting it on first call in the whole JVM. Never throws: if
     * the port cannot be bound, the returned object reports running() == false and keeps
     * recording nothing.
     */
    static synchronized PaySocketMBean ensure() {
        if (proxy != null) {
            return proxy;
        }
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN_NAME);
            try {
                PaySocket own = new PaySocket();
                mbs.registerMBean(new StandardMBean(own, PaySocketMBean.class), name);
                own.start();
            } catch (InstanceAlreadyExistsException already) {
                // Started by this JVM in another class loader: use that one.
            }
            proxy = JMX.newMBeanProxy(mbs, name, PaySocketMBean.class);
        } catch (Exception e) {
            // JMX unusable: keep a local, unregistered instance.
            PaySocket own = new PaySocket();
            own.start();
            proxy = own;
        }
        return proxy;
    }

    // ---------------------------------------------------------------- state (guarded by this)

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean bound;
    private Server server;
    /** Open connections and their query {order_id, session_id}, in connect order. */
    private final Map<WebSocket, String[]> clients = new LinkedHashMap<>();
    /** Waiting messages: {order_id, session_id, message}. */
    private final List<String[]> pending = new ArrayList<>();
    private final List<String> acks = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    private PaySocket() {
    }

    /** Binds 127.0.0.1:9067 from a daemon thread, so that every thread of the server is a daemon. */
    private void start() {
        Thread starter = new Thread(() -> {
            try {
                server = new Server(new InetSocketAddress("127.0.0.1", PORT));
                server.setReuseAddr(true);
                server.setConnectionLostTimeout(0);
                server.makeWorkersDaemons();
                server.start();
            } catch (Throwable t) {
                System.err.println("sdkserver: pay socket not started: " + t);
                started.countDown();
            }
        }, "sdkserver-paysocket-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
            if (!started.await(10, TimeUnit.SECONDS)) {
                System.err.println("sdkserver: pay socket did not report its start in 10 s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void awaitStart() {
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- PaySocketMBean

    @Override
    public boolean running() {
        awaitStart();
        return bound;
    }

    @Override
    public int port() {
        awaitStart();
        return bound ? PORT : -1;
    }

    @Override
    public boolean deliver(String orderId, String sessionId, String message) {
        awaitStart();
        synchronized (this) {
            List<WebSocket> targets = match(orderId, sessionId);
            if (targets.isEmpty()) {
                pending.add(new String[]{nz(orderId), nz(sessionId), message});
                return false;
            }
            for (WebSocket c : targets) {
                c.send(message);
            }
            return true;
        }
    }

    @Override
    public synchronized String[] acks() {
        return acks.toArray(new String[0]);
    }

    @Override
    public synchronized String[] received() {
        return received.toArray(new String[0]);
    }

    @Override
    public synchronized String[] clients() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<WebSocket, String[]> e : clients.entrySet()) {
            if (e.getKey().isOpen()) {
                out.add("order_id=" + e.getValue()[0] + "&session_id=" + e.getValue()[1]);
            }
        }
        return out.toArray(new String[0]);
    }

    @Override
    public synchronized String[] pending() {
        List<String> out = new ArrayList<>();
        for (String[] p : pending) {
            out.add("order_id=" + p[0] + "&session_id=" + p[1] + "&message=" + p[2]);
        }
        return out.toArray(new String[0]);
    }

    @Override
    public synchronized void clear() {
        acks.clear();
        received.clear();
        pending.clear();
    }

    // ---------------------------------------------------------------- helpers

    /** Open clients with the order id; failing that, open clients with the (non-empty) session id. */
    private List<WebSocket> match(String orderId, String sessionId) {
        List<WebSocket> byOrder = new ArrayList<>();
        List<WebSocket> bySession = new ArrayList<>();
        for (Map.Entry<WebSocket, String[]> e : clients.entrySet()) {
            if (!e.getKey().isOpen()) {
                continue;
            }
            String[] q = e.getValue();
            if (!nz(orderId).isEmpty() && orderId.equals(q[0])) {
                byOrder.add(e.getKey());
            } else if (!nz(sessionId).isEmpty() && sessionId.equals(q[1])) {
                bySession.add(e.getKey());
            }
        }
        return byOrder.isEmpty() ? bySession : byOrder;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Parses "a=b&c=d" (URL-decoded) into a map; the first value of a key wins. */
    static Map<String, String> query(String q) {
        Map<String, String> out = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) {
            return out;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8.name());
                v = URLDecoder.decode(v, StandardCharsets.UTF_8.name());
            } catch (Exception ignored) {
                // keep the raw text
            }
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private void opened(WebSocket conn, String resource) {
        String path = resource == null ? "" : resource;
        String q = "";
        int mark = path.indexOf('?');
        if (mark >= 0) {
            q = path.substring(mark + 1);
            path = path.substring(0, mark);
        }
        if (!PATH.equals(path)) {
            conn.close(1008, "unknown path " + path);
            return;
        }
        Map<String, String> params = query(q);
        String orderId = nz(params.get("order_id"));
        String sessionId = nz(params.get("session_id"));
        synchronized (this) {
            clients.put(conn, new String[]{orderId, sessionId});
            for (Iterator<String[]> it = pending.iterator(); it.hasNext(); ) {
                String[] p = it.next();
                boolean mine = (!p[0].isEmpty() && p[0].equals(orderId))
                        || (!p[1].isEmpty() && p[1].equals(sessionId));
                if (mine) {
                    conn.send(p[2]);
                    it.remove();
                }
            }
        }
    }

    private void message(String text) {
        String ack = null;
        try {
            JsonElement el = JsonParser.parseString(text);
            if (el.isJsonObject()) {
                JsonObject o = el.getAsJsonObject();
                if (o.has("ACK") && !o.get("ACK").isJsonNull()) {
                    ack = o.get("ACK").getAsString();
                }
            }
        } catch (Exception ignored) {
            // not JSON: only recorded as received
        }
        synchronized (this) {
            received.add(text);
            if (ack != null) {
                acks.add(ack);
            }
        }
    }

    private synchronized void closed(WebSocket conn) {
        clients.remove(conn);
    }

    /**
     * A connection that handles the end of its stream after the frames read before it. The server
     * reads on its selector thread and decodes on a worker thread; there, the selector thread
     * queues a marker behind the unread bytes, and the worker closes on reaching it.
     */
    private static final class InOrderSocket extends WebSocketImpl {
        private ByteBuffer endOfStream;

        InOrderSocket(WebSocketListener listener, List<Draft> drafts) {
            super(listener, drafts);
        }

        @Override
        public synchronized void eot() {
            WebSocketServer.WebSocketWorker worker = getWorkerThread();
            if (worker == null || worker == Thread.currentThread()) {
                super.eot();
            } else if (endOfStream == null) {
                endOfStream = ByteBuffer.allocate(RCVBUF);
                try {
                    inQueue.put(endOfStream);
                    worker.put(this);
                } catch (InterruptedException e) {
                    // Not queued: close at once, as the server would.
                    Thread.currentThread().interrupt();
                    super.eot();
                }
            }
        }

        @Override
        public void decode(ByteBuffer buffer) {
            if (buffer == endOfStream) {
                super.eot();
            } else {
                super.decode(buffer);
            }
        }
    }

    /** The Java-WebSocket server; every event goes back to the enclosing PaySocket. */
    private final class Server extends WebSocketServer {
        Server(InetSocketAddress address) {
            super(address);
            setWebSocketFactory(new DefaultWebSocketServerFactory() {
                @Override
                public WebSocketImpl createWebSocket(WebSocketAdapter a, List<Draft> drafts) {
                    return new InOrderSocket(a, drafts);
                }
            });
        }

        void makeWorkersDaemons() {
            if (decoders != null) {
                for (Thread t : decoders) {
                    if (!t.isAlive()) {
                        t.setDaemon(true);
                    }
                }
            }
        }

        @Override
        public void onStart() {
            bound = true;
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            opened(conn, handshake.getResourceDescriptor());
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            message(text);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            closed(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // Fatal server error, e.g. the port is taken by another process.
                System.err.println("sdkserver: pay socket error: " + ex);
                started.countDown();
            }
        }
    }
}
