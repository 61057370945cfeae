package net.rallevik.module.album.model;

import java.io.Serializable;
import java.util.List;

import net.rallevik.module.ad.bean.AdBean;

/**
 * One list row; pageType selects the layout, and more holds nested rows of the same type.
 */
public class AlbumsItem implements Serializable {

    public int pageType;//1.正常布局，2.视频布局，3.更多分割线 4全部搜索结果5.图集布局 6 专辑栏目布局 9.html5布局

    public String id;//文章ID
    public String tag;//文章所属专题ID
    public String cur_play;//当前专辑播放状态(0:未播放 1: 正在播放 2:播放完)
    public String video_pic;//视频封面
    public String dispatch;//视频专辑绑定视频ID
    public List<AlbumsItem> more;//列表
    public int duration;//视频时长(秒)
    public String play_url;//视频播放地址
    public String[] pics;//图片数组
    public String title;//文章标题
    public String release_time;//发布时间
    public String third_url;//专辑第三方链接
    public String tpe;//文章跳转(n:正常布局,v视频专辑布局,l:第三方链接专辑,g:广告,c:评论)
    public String show_type;//显示方式
    public String tag_color;//文章专题颜色
    public String is_district;//是不是本地
    public String is_gift;//标记专辑接口
    public String comment_num;//评论数
    public String views;//浏览数

    /**
     * Five separate ad lists for the same row, kept side by side rather than in one collection.
     */
    public List<AdBean> ads, ads2, ads3, ads4, ads5;

    /**
     * Both refresh flags start true, so a new item asks for its pager to be refreshed.
     */
    public boolean viewpageRefresh1 = true;
    public boolean viewpageRefresh2 = true;

    public int adPos;
    public boolean isMoreShow;
    public boolean isSearchShow;

    public boolean isPlay;

    public List<AlbumListAdBean> list_ad;

}
