/*
 * Flat record of header fields: image, title, type, src and content, plus news and subject ids and
 * a subject image.
 */
package net.rallevik.module.news.model;

public class NewsHeaderAdBean {
    public String img;
    public String title;
    public String type;
    public String src;
    public String content;
    public String newsid;
    public String subjectimg;
    public String subjectid;
}
