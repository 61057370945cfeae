/*
 * Data holder for a web-page request: an action name plus a Param of optional strings and a nested
 * LinkData.
 */
package net.rallevik.module.library.app;

public class WebData {
    public String action;
    public Param params;
    public class Param {
        public String id;
        public String url;
        public String title;
        public String orderson;
        public String callback;
        public String apiurl;
        public String digest;
        public String icon;
        public String coordinates_type;
        public LinkData link_data;
    }
}
