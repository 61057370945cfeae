package net.rallevik.module.news.model;

/**
 * A comment the user wrote, with the news it was written on.
 */
public class MyCommentItem {

    private String content;
    private String addtime_str;
    private String news_title;
    /**
     * Public and read directly, unlike the other fields, which have getters.
     */
    public String dispatch;

    public String getContent() {
        return content;
    }

    public String getAddtime_str() {
        return addtime_str;
    }

    public String getNews_title() {
        return news_title;
    }
}
