/*
 * Article detail record with share data, a comment count and a content list. Each Content pairs a
 * path with its miaoshu text.
 */
package net.rallevik.module.news.model;

import java.util.List;

public class NewsDetail {

    public String id;
    public String title;
    public String release_time;
    public String comment_num;
    public String shareimg;
    public String sharelink;
    public String can_reply;// 是否能评论：0可以，1不可以
    public String link;

    public List<Content> content;

    public class Content {

        public String path;
        public String miaoshu;

    }

}
