/*
 * Throws an IllegalArgumentException carrying the given message; it never returns normally.
 */
package net.rallevik.module.framework.network.utils;

public class Exceptions {
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }

}
