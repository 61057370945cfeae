/*
 * Serializable row record used for the page kinds listed in pageType; most fields are optional,
 * and only some are filled for a given row. more nests further NewsItem rows, so one row can carry
 * a sub-list. list_ad and ads through ads5 hold ad entries, while the weather and media fields
 * serve the rows that need them.
 */
package net.rallevik.module.news.model;

import java.io.Serializable;
import java.util.List;

import net.rallevik.module.ad.bean.AdBean;

public class NewsItem implements Serializable {

    public String id;

    public int pageType;//0-首页，1-推荐、2-本地、3-原创栏目、4-搜索结果页
    public int adPos;
    public String show_type;
    public String title;
    public String release_time;

    public String views;
    public String comment_num;
    public String tpe;
    public String dispatch;
    public String[] pics;

    public String third_url;


    public List<ListAdBean> list_ad;

    public List<NewsItem> more;

    //广告
    public List<AdBean> ads;
    public List<AdBean> ads2;
    public List<AdBean> ads3;
    public List<AdBean> ads4;
    public List<AdBean> ads5;

    public String tag;
    public String tag_color;

    /**
     * Both refresh flags start true for each new instance, including instances that Gson builds
     * through the default constructor.
     */
    public boolean viewpageRefresh1 = true;
    public boolean viewpageRefresh2 = true;

    //搜索状态0展示欲搜索数据；1展示电台数据
    public boolean isSearchShow;

    /**
     * Each ModuleCollection in turn holds a list of ModuleBean tiles.
     */
    public List<ModuleCollection> modules;



    //天气
    public WeatherBean weather;


    //声音电视专属参数
    public boolean isPlay;
    public boolean isMoreShow;

    public String video_pic;
    public int duration;//视频时间
    public String play_url;

    public String is_district;//栏目是否是地方子栏目
    public String is_gift;//文章是否是全民故事投稿

    public String cur_play;
}
