/*
 * Serializable list entry with two titles, a url and a list of images entries; each entry holds
 * its own url, width and height.
 */
package net.rallevik.module.news.model;

import java.io.Serializable;
import java.util.List;

public class ListAdBean implements Serializable {
    public String show_title;
    public String title;
    public String url;

    public  List<images> images;


    public class images implements Serializable {
        public String url;
        public int width;
        public int height;
    }

}
