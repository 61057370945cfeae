/*
 * Serializable holder for one ad slot: position, style, its AdItemBean list, raw JSON, a duration,
 * and a header and a bottom bar that each have an int show flag plus title, protocol and url. Each
 * String getter and the items getter replace an unset value with a default, so callers never
 * receive null from them. The int fields return 0 when unset.
 */
package net.rallevik.module.framework.bean;

import java.util.ArrayList;

public class AdBean extends BaseBean {

    private int position;
    private int style;
    private ArrayList<AdItemBean> items;
    /**
     * Raw JSON for this slot, which the getter reports as "{}" when unset.
     */
    private String jsonString;

    private int duration;
    /**
     * Stored as an int rather than a boolean, so callers compare against the values the source
     * sends.
     */
    private int isShowHeader;
    private String headerTitle;
    private String headerProtocol;
    private String headerUrl;
    private int isShowBottom;
    private String bottomTitle;
    private String bottomProtocol;
    private String bottomUrl;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public ArrayList<AdItemBean> getItems() {
        // When items is null, a new empty list is returned but not stored. Anything added to that
        // list is lost, and each call returns a different list.
        return items == null ? new ArrayList<AdItemBean>() : items;
    }

    public void setItems(ArrayList<AdItemBean> items) {
        this.items = items;
    }

    public String getJsonString() {
        // "{}" keeps a JSON parser working on an empty object instead of failing on null.
        return jsonString == null ? "{}" : jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIsShowHeader() {
        return isShowHeader;
    }

    public void setIsShowHeader(int isShowHeader) {
        this.isShowHeader = isShowHeader;
    }

    public String getHeaderTitle() {
        // Header and bottom strings all fall back to "", so they can be shown or compared without
        // a null check.
        return headerTitle == null ? "" : headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderProtocol() {
        return headerProtocol == null ? "" : headerProtocol;
    }

    public void setHeaderProtocol(String headerProtocol) {
        this.headerProtocol = headerProtocol;
    }

    public String getHeaderUrl() {
        return headerUrl == null ? "" : headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public int getIsShowBottom() {
        return isShowBottom;
    }

    public void setIsShowBottom(int isShowBottom) {
        this.isShowBottom = isShowBottom;
    }

    public String getBottomTitle() {
        return bottomTitle == null ? "" : bottomTitle;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public String getBottomProtocol() {
        return bottomProtocol == null ? "" : bottomProtocol;
    }

    public void setBottomProtocol(String bottomProtocol) {
        this.bottomProtocol = bottomProtocol;
    }

    public String getBottomUrl() {
        return bottomUrl == null ? "" : bottomUrl;
    }

    public void setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
    }
}
