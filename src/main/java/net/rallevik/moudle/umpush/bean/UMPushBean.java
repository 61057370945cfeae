/*
 * Plain holder for a push message's open type, title, description and link URL.
 */
package net.rallevik.moudle.umpush.bean;

public class UMPushBean {
    public String open_type;
    public String title;
    public String description;
    public String url;

}
