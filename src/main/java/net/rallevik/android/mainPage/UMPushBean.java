/*
 * Plain data holder for a push message's open type, title, url and description.
 */
package net.rallevik.android.mainPage;

public class UMPushBean {
    public String open_type;
    public String title;
    public String url;
    public String description;
}
