/*
 * Serializable program record; Gson fills url from the JSON key play_url. columnses starts as an
 * empty ArrayList, so it stays an empty list, not null, when the JSON has no columnses key.
 */
package net.rallevik.module.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Program implements Serializable {
    public String id;
    public String title;
    public String desc;
    public String bname;
    public String ico;
    public String bgpic;
    public String cur_title;

    @SerializedName("play_url")
    public String url;

    public String tpe;

    public boolean isSelected;

    public boolean isOpen;

    public List<ReviewColumns> columnses = new ArrayList<>();
}
