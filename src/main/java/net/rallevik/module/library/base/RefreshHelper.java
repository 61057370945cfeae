/*
 * Holds a package-visible RefreshType, NORMAL by default, exposed through a public getter.
 */
package net.rallevik.module.library.base;

public class RefreshHelper {

    RefreshType type = RefreshType.NORMAL;

    public RefreshType getType() {
        return type;
    }


}
