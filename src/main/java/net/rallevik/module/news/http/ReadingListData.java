package net.rallevik.module.news.http;

import net.rallevik.module.news.model.ChannelSearch;

import java.util.List;

/**
 * One page of a news list: its rows, the channels a search found, and where the paging stands.
 */
public class ReadingListData<T> {

    private List<T> list;
    private List<ChannelSearch> list2;
    /**
     * The paging fields are public and read directly. The lists are read only through getters.
     */
    public int cur_page;
    public int total_page;

    public List<T> getList() {
        return list;
    }

    public List<ChannelSearch> getList2() {
        return list2;
    }
}
