/*
 * Response wrapper for a list of WidgetBean; getItems returns a fresh, unstored empty list when
 * none is set.
 */
package net.rallevik.module.framework.bean;

import java.util.ArrayList;

public class WidgetRespBean extends BaseBean {

    private ArrayList<WidgetBean> items;

    public ArrayList<WidgetBean> getItems() {
        return items == null ? new ArrayList<WidgetBean>() : items;
    }

    public void setItems(ArrayList<WidgetBean> items) {
        this.items = items;
    }
}
