/*
 * Integer codes 1 to 5 naming local notification operations: update, create, add, clear and
 * delete.
 */
package net.rallevik.moudle.umpush;

public class Constants {

    public final static int UPDATE_LOCAL_NOTIFICATION = 1;
    public final static int CREATE_LOCAL_NOTIFICATION = 2;
    public final static int ADD_LOCAL_NOTIFICATION = 3;
    public final static int CLEAR_LOCAL_NOTIFICATION = 4;
    public final static int DELETE_LOCAL_NOTIFICATION = 5;
}
