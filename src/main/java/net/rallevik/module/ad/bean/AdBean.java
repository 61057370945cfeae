/*
 * Gson-mapped ad entry: the JSON key url fills dispatch, the link ImagePagerAdapter hands to
 * Dispatcher on tap, and only the first of images is shown there.
 */
package net.rallevik.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdBean implements Serializable {
    public int pageType;    //页面类型 0:M版, 1:PC
    public String title;    //标题
    @SerializedName("url")
    public String dispatch;    //跳转的URL
    public List<AdImage> images;    //图片
    public String protocol;
    public String show_title;


    public class AdImage implements Serializable {

        public String url;    //URL
        public int width;    //宽度
        public int height;    //高度
    }
}
