/*
 * Three plain constants, NORMAL, REFRESH and MORE, with no fields or methods.
 */
package net.rallevik.module.library.base;

public enum RefreshType {
  NORMAL,
  REFRESH,
  MORE
}
