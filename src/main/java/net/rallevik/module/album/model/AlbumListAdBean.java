/*
 * Serializable ad entry for album lists, holding titles, a target url and a list of images, each
 * with an int width, height and url.
 */
package net.rallevik.module.album.model;

import java.io.Serializable;
import java.util.List;

public class AlbumListAdBean implements Serializable {

    public String title;
    public String show_title;
    public String url;
    public List<images> images;

    public class images implements Serializable {

        public int width;
        public int height;
        public String url;

    }

}
