/*
 * Stand-in for the SDK server's pay-result WebSocket (ws://<host>:9067/pay/order/socket_connect), test
 * sources only. This is the control face of that socket server. It holds only JDK types, because the
 * socket server is started once per JVM and registered in the platform MBean server: code in any
 * class loader (Robolectric's sandbox, the plain test loader) reaches it through JMX.newMBeanProxy.
 * Names avoid get/is/set so that JMX treats every member as an operation.
 */
package sdkserver;

public interface PaySocketMBean {

    /** True when the socket server is listening on 127.0.0.1:9067. */
    boolean running();

    /** The port it listens on (9067), or -1 when it could not bind. */
    int port();

    /**
     * Sends {@code message} to every open client whose query carried {@code order_id == orderId};
     * when none has it, to every open client whose {@code session_id == sessionId} (if sessionId
     * is not empty). When no client matches, the message waits and goes to the first client that
     * connects with that order id or session id. Returns true if it was sent now.
     */
    boolean deliver(String orderId, String sessionId, String message);

    /** Every ACK value received back from clients ({@code {"ACK":...}}), in arrival order. */
    String[] acks();

    /** Every text message received from clients, in arrival order. */
    String[] received();

    /** The open clients, each as "order_id=<id>&session_id=<id>" (decoded values), in connect order. */
    String[] clients();

    /** Messages still waiting for a client, each as "order_id=<id>&session_id=<id>&message=<json>". */
    String[] pending();

    /** Forgets received ACKs and messages and drops waiting messages; connections stay open. */
    void clear();
}
