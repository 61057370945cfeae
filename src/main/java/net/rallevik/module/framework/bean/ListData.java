package net.rallevik.module.framework.bean;

import java.util.List;

/**
 * The {list: [...]} data of a list answer.
 */
public class ListData<T> extends BaseBean {

    /**
     * Null, not an empty list, when the answer has no list field.
     */
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
