/*
 * Serializable channel record; district_child can nest further Channel records, so channels form a
 * tree. Two channels are equal when they are the same object, or when both id and ad_pos2 are
 * non-null and equal to the other channel's values.
 */
package net.rallevik.module.news.model;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    public String id;
    public String pid;
    public String title;
    public String tj;
    public String ad_pos;
    public String ad_pos2;// 为空时显示默认图片，否则加载该获取到的图片地址（没有第3方数据时有用）
    public String ad_pos3;
    public String ad_pos4;//值为4的话，不显示默认图片
    public String ad_pos5;
    public String open_type;//打开方式, 0: app内部; 1: 外部浏览器
    public String px;
    public String can_reply; //是否可以评论 0 不可以， 1： 可以
    public String can_newTop;//是否可以上新闻置顶  0 不可以， 1： 可以

    public String is_district;//是否是地区
    public String third_url;

    public List<Channel> district_child;//子栏目
    public boolean isnewadd = false;//当前频道是否是新增的


    /**
     * Example: ids "7" and "7" with ad_pos2 "a" and "b" give false. A null id or null ad_pos2 on
     * this object gives false against any other instance, even if the other has the same nulls.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Channel ?
                (obj == this ? true :
                        (id == null ? false :
                                (id.equals(((Channel) obj).id) ? (ad_pos2 == null ? false : (ad_pos2.equals(((Channel) obj).ad_pos2))) : false)))
                : false;
    }
}
