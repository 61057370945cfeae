/*
 * Record with id, title, top picture, release time, tag and tag colour, dispatch and hd_status,
 * all kept as strings.
 */
package net.rallevik.module.news.model;

public class HuodongBean {
    public String id;
    public String title;
    public String top_pic;

    public String release_time;
    public String tag;
    public String tag_color;
    public String dispatch;
    public String hd_status;
}
