package net.rallevik.module.news.model;

/**
 * A reply the user received: who wrote it, the reply, the user's own comment and the news.
 */
public class RecieveComment {

    private String header;
    private String nick_name;
    private String content;
    /**
     * The user's own comment, which the reply in content answers.
     */
    private String y_comment;
    private String news_title;
    private String addtime_str;
    /**
     * Public and read directly. The other fields have getters only.
     */
    public String dispatch;

    public String getHeader() {
        return header;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getContent() {
        return content;
    }

    public String getY_comment() {
        return y_comment;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getAddtime_str() {
        return addtime_str;
    }
}
