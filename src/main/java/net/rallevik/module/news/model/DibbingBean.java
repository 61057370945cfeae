/*
 * Serializable playable item; Gson fills url from the JSON key play_url. isSelected holds
 * selection state, and program links a Program record.
 */
package net.rallevik.module.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DibbingBean implements Serializable{
    public String id;
    public String title;
    public String pic;

    @SerializedName("play_url")
    public String url;

    public String tpe;
    public String play_time;
    public boolean isSelected;

    public Program program;
}
