package com.telvolor.crosspromoplugin;

// Interface для обработки сообщений из Java в Unity
public interface JavaMessageHandler {
    /**
     * Invoked on the thread of the Handler created at registration, with a message tag and its
     * payload.
     */
    void onMessage(String message, String data);
}
