package net.rallevik.module.news.model;

import java.util.List;

public class ListAdBean {
    public String show_title;
    public String title;
    public String url;

    public  List<images> images;


    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * ListAdBean.
     */
    public class images{
        public String url;
        public int width;
        public int height;
    }

}
