/*
 * Response wrapper for a list of AdBean; getItems returns a fresh empty list when none is set.
 */
package net.rallevik.module.framework.bean;

import java.util.ArrayList;

public class AdRespBean extends BaseBean {

    private ArrayList<AdBean> items;

    public ArrayList<AdBean> getItems() {
        return items == null ? new ArrayList<AdBean>() : items;
    }

    public void setItems(ArrayList<AdBean> items) {
        this.items = items;
    }
}
