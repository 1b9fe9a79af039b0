// Stand-in for the Flutter engine's Java embedding (not served by any registry here). The real
// messenger carries encoded bytes; this one carries the decoded method calls and replies.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Routes calls sent under channel to handler; null removes the channel's handler. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends message to the handler registered under channel; its reply reaches callback. */
    void send(String channel, MethodCall message, MethodChannel.Result callback);
}
