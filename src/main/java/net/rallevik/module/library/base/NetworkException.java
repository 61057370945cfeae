/*
 * Checked exception that carries only a detail message, with no code.
 */
package net.rallevik.module.library.base;

public class NetworkException extends Exception {
    public NetworkException(String detailMessage) {
        super(detailMessage);
    }
}
