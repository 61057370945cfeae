/*
 * Serializable entry with id and daytime; Gson reads url from the JSON key pay_url.
 */
package net.rallevik.module.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewColumns implements Serializable {

    public String id;

    public String daytime;

    @SerializedName("pay_url")
    public String url;

    public boolean isSelected;
}
