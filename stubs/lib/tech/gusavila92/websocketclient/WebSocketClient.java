// Stand-in for tech.gusavila92's java-android-websocket-client (1.x): its client, handing on to OkHttp's WebSocket.
package tech.gusavila92.websocketclient;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket client whose callbacks run on OkHttp's reader thread. OkHttp answers pings itself
 * and reports neither pings nor pongs, so onPingReceived and onPongReceived are never called.
 * With automatic reconnection on, a connection that fails (or cannot be made) is tried again
 * after the wait, until close().
 */
public abstract class WebSocketClient {

    private final URI uri;
    private int connectTimeout;
    private int readTimeout;
    private long reconnectWait = -1;
    private volatile boolean closed;
    private volatile WebSocket webSocket;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void setConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    public void setReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }

    public void enableAutomaticReconnection(long waitTimeBeforeReconnection) {
        reconnectWait = waitTimeBeforeReconnection;
    }

    /** Opens the connection in the background; onOpen or onException tells how it went. */
    public void connect() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        webSocket = client.newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                WebSocketClient.this.onOpen();
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                onTextReceived(text);
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                onBinaryReceived(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                onCloseReceived();
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                onException(t instanceof Exception ? (Exception) t : new Exception(t));
                if (reconnectWait >= 0 && !closed) {
                    Thread again = new Thread(() -> {
                        try {
                            Thread.sleep(reconnectWait);
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (!closed) connect();
                    });
                    again.setDaemon(true);
                    again.start();
                }
            }
        });
    }

    /** Closes the connection for good: no reconnection follows. */
    public void close() {
        closed = true;
        WebSocket ws = webSocket;
        if (ws != null) ws.close(1000, null);
    }
}
