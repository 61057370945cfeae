/*
 * Checked exception that carries an int code alongside its message. The constants ERROR through
 * MESSAGE are the values 1 to 4 offered for that code, though the constructor accepts any int.
 */
package net.rallevik.module.library.base;

public class ErrorException extends Exception {

  public static final int ERROR = 1;
  public static final int NETWORK = 2;
  public static final int EMPTY = 3;
  public static final int MESSAGE = 4;

  public int getCode() {
    return code;
  }

  private final int code;

  public ErrorException(String detailMessage, int code) {
    super(detailMessage);
    this.code = code;
  }
}
