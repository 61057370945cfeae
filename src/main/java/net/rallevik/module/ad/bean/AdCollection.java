/*
 * Gson-mapped ad slot from the ads response; the JSON key items fills ads, and the other integers
 * carry the slot's queue and launch-page display settings.
 */
package net.rallevik.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdCollection {

    @SerializedName("items")
    public List<AdBean> ads;
    public int position;
    public int total;
    public int style;    //队列样式:0:文字队列, 1:图片队列
    public int duration;    //切换间隔:单位为秒
    public int tpe;    //启动页队列样式类型
    public int skip_time;    //耗时多少秒跳过
    public int show_time;    //启动页面显示多少秒
    public int show_ct;    //总if 间隔多少次显示一次启动页
    public int show_num;    //延迟多少时长读取新的启动页
}
