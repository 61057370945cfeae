/*
 * Playback entry whose url comes from the JSON key play_url; the int flag is_cur sits beside the
 * isSelected boolean.
 */
package net.rallevik.module.news.model;

import com.google.gson.annotations.SerializedName;

public class ReviewBean {

    public String title;

    public String btime;

    @SerializedName("play_url")
    public String url;

    public boolean isSelected;

    public int is_cur;
}
