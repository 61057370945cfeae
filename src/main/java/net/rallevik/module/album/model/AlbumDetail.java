/*
 * Plain data holder for one album's detail: title, id, reply and comment fields, release time,
 * share and link fields, and a list of Content entries.
 */
package net.rallevik.module.album.model;

import java.util.List;

public class AlbumDetail {

    public String title;
    public String id;
    public List<Content> content;
    public String can_reply;
    public String comment_num;
    public String release_time;
    public String sharelink;
    public String shareimg;
    public String link;

    /**
     * One content entry, holding a path and a miaoshu string; as an inner class, each instance is
     * tied to an enclosing AlbumDetail.
     */
    public class Content {
        public String path;
        public String miaoshu;
    }
}
