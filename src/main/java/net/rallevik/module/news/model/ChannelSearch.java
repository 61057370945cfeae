/*
 * Search hit that pairs a display title with its dispatch value.
 */
package net.rallevik.module.news.model;

public class ChannelSearch {

    public String title;
    public String dispatch;
}
