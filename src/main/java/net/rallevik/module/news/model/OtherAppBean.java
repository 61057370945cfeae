/*
 * App record with id, name, icon, description, url and a list of sized ImageBean pictures.
 */
package net.rallevik.module.news.model;

import java.util.List;

public class OtherAppBean {

    public int id;

    public String name;

    public String icon_url;

    public String description;

    public String url;

    public List<ImageBean> images;

}
