// Stand-in for JPush (cn.jpush.android.api.CustomMessage): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
