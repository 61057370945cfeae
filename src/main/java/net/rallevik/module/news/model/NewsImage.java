/*
 * Serializable image record with ids, created and modified dates as strings, a type id, source,
 * file name, caption, alt text, link and pixel size.
 */
package net.rallevik.module.news.model;

import java.io.Serializable;

public class NewsImage implements Serializable {
    public String itemId;
    public String imageId;
    public String createdDate;
    public String modifiedDate;
    public String imageTypeId;
    public String src;
    public String fileName;
    public String caption;
    public String alt;
    public String linkUrl;
    public int width;
    public int height;

}
