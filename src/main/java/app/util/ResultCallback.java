/*
 * Receives the outcome of a request: the body text, or a status code with a message.
 */
package app.util;

public interface ResultCallback {
    void onSuccess(String str);

    void onFail(int code, String msg);
}
