/*
 * WebSocket client that only logs its lifecycle. Opening, receiving a message, closing and errors
 * each write one fixed line, and the message text, close code, reason and exception are discarded.
 */
package com.jalvotec.nwb.utils;

import com.orhanobut.logger.Logger;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {
    public JWebSocketClient(URI serverUri) {
        // Draft_6455 fixes handshake and framing to the standard WebSocket protocol.
        super(serverUri, new Draft_6455());
        Logger.e("JWebSocketClient--serverUri = " + serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.e("JWebSocketClient--onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Logger.e("JWebSocketClient--onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.e("JWebSocketClient--onClose()");
    }

    @Override
    public void onError(Exception ex) {
        Logger.e("JWebSocketClient--onError()");
    }


}
