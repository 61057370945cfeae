/*
 * Serializable tile with an image URL, a title and a dispatch value.
 */
package net.rallevik.module.news.model;

import java.io.Serializable;

public class ModuleBean implements Serializable {

    public String image_url;
    public String title;
    public String dispatch;

}
