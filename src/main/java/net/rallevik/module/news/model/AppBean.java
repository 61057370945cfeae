/*
 * Gson-mapped app entry: the JSON key url is read into dispatch, alongside id, name, icon and a
 * picture list.
 */
package net.rallevik.module.news.model;

import com.google.gson.annotations.SerializedName;

public class AppBean {
    public int id;
    public String name;
    public String icon_url;

    @SerializedName("url")
    public String dispatch;

    public String[] pics;
}
