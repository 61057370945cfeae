/*
 * Common Serializable root for the bean classes.
 */
package net.rallevik.module.framework.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    /**
     * This id covers BaseBean only; each subclass needs its own.
     */
    private static final long serialVersionUID = -2822502891886265912L;
}
