/*
 * Plain data holder for a web message: an action string and a nested Param of string fields plus a
 * LinkData, all public and without logic.
 */
package net.rallevik.module.web.bean;

import net.rallevik.module.library.app.LinkData;

public class WebData {
    public String action;

    public Param params;

    public class Param {
        public String id;
        public String title;
        public String url;
        public String icon;
        public String coordinates_type;
        public String digest;
        public String orderson;
        public LinkData link_data;
        public String callback;
        public String apiurl;
    }
}
