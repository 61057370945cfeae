package net.rallevik.module.news.model;

/**
 * One module entry with its image, title and dispatch string.
 */
public class ModuleBean {

    public String image_url;
    public String title;
    public String dispatch;

}
