package net.rallevik.module.framework.bean;

/**
 * One app widget of the apps answer.
 */
public class WidgetBean extends BaseBean {

    /**
     * 0 when the answer carries no id.
     */
    private int id;

    public int getId() {
        return id;
    }
}
