/*
 * Groups a section's NewsItem list with its title, third_url, tpe and news_pid.
 */
package net.rallevik.module.news.model;

import java.util.List;

public class MainItem {
    public String title;
    public String third_url;
    public String tpe;

    public String news_pid;


    public List<NewsItem> items;



}
