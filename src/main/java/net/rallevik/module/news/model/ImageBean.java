/*
 * Image URL with its integer width and height.
 */
package net.rallevik.module.news.model;

public class ImageBean {
    public String url;
    public int width;
    public int height;
}
