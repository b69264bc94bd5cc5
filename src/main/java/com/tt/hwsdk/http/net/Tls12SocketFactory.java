/*
 * Wraps another SSLSocketFactory and hands every socket-creating call to it. Each result then goes
 * through patch before the caller sees it, so TLSv1.2 is already among the enabled protocols when
 * the handshake starts. The cipher-suite queries go straight to the wrapped factory and are not
 * changed. The only state is the delegate, so one instance can serve every connection that its
 * delegate can.
 */
package com.tt.hwsdk.http.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a factory so that every socket it makes has TLSv1.2 enabled, which older platforms
 * support but do not switch on by default.
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    private static final String TLS_V12 = "TLSv1.2";

    /**
     * Makes every socket; it must not be null, because each call dereferences it.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket is patched before connect, so the protocol list is in place by
        // the time of the handshake.
        return patch(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds TLSv1.2 to the enabled protocols when the socket supports it; the others stay enabled.
     */
    private Socket patch(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // setEnabledProtocols throws IllegalArgumentException for a protocol the socket does
            // not support, so such sockets are left as they are.
            if (Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                // Copied into an ArrayList because the list from Arrays.asList has a fixed size
                // and add would throw.
                List<String> protocols = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
                if (!protocols.contains(TLS_V12)) {
                    protocols.add(TLS_V12);
                    sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
                }
            }
        }
        return socket;
    }
}
