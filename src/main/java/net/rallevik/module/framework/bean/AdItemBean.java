package net.rallevik.module.framework.bean;

/**
 * One item of an ad position; kept in the cached AdBean.
 */
public class AdItemBean extends BaseBean {
}
