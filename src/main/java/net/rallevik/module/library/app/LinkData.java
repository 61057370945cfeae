/*
 * Describes where an ad link leads: module and action choose the target in LinkUtil.linkClick, and
 * param, read from the JSON key "parma", carries its details.
 */
package net.rallevik.module.library.app;

import com.google.gson.annotations.SerializedName;

public class LinkData {
    public String module;
    public String action;
    @SerializedName("parma")
    public Param param;
    public String weburl;

    public class Param {
        public String id;
        public String title;
        public String need_header;
        public String share_id;
        public String share_title;
        public String share_link;
        public String share_icon;
        public String ftitle;
        public String programScheduleId;
    }
}
