/*
 * Plain data holder for a web link: action, module and web URL strings plus a nested Param of
 * title, share and id strings.
 */
package net.rallevik.module.web.bean;

import com.google.gson.annotations.SerializedName;

public class WebLinkData {

    public String action;
    public String module;
    public String weburl;
    /**
     * Gson fills this field from the JSON key "parma", not "param".
     */
    @SerializedName("parma")
    public Param param;

    public class Param {
        public String title;
        public String ftitle;
        public String share_id;
        public String share_title;
        public String share_icon;
        public String share_link;
        public String id;
        public String programScheduleId;
        public String need_header;
    }
}
