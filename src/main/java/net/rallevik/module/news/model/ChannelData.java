package net.rallevik.module.news.model;

import java.util.List;

/**
 * The channels of a category: the list, and the server's order of them in list2.
 */
public class ChannelData<T> {

    private List<T> list;
    /**
     * Same element type as list. Both getters return the fields themselves.
     */
    private List<T> list2;

    public List<T> getList() {
        return list;
    }

    public List<T> getList2() {
        return list2;
    }
}
