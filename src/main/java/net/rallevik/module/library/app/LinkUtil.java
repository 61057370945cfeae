package net.rallevik.module.library.app;

import android.content.Context;

import com.baidu.mobstat.StatService;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.util.Util;

public class LinkUtil {
    /**
     * Branches are tested top to bottom and the first match wins. module and action are
     * dereferenced with equals, so a null module throws NullPointerException at the first test,
     * and a null action throws only when module matches a branch that tests action.
     */
    public static void linkClick(Context act, LinkData data) {
        if (data.module.equals("news")
                && data.action.equals("channel")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_NEWS_CHANNEL, "ad");
            Dispatcher.dispatch("native://info/?act=index&id=" + data.param.id, act);
        } else if (data.module.equals("news")
                && data.action.equals("detail")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_NEWS_DETAIL, "ad");
            // Detail screens are given id and title, with img taken from the param's share_icon
            // field; the same three keys are built in every detail branch below.
            MyParams params = new MyParams();
            params.put("id", data.param.id);
            params.put("title", data.param.title);
            params.put("img", data.param.share_icon);
            Dispatcher.dispatch("native://info/?act=newsDetail" + Util.appendParams(params), act);
        } else if (data.module.equals("video")
                && data.action.equals("channel")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_VIDEO_CHANNEL, "ad");
            Dispatcher.dispatch("native://info/?act=video&id=" + data.param.id, act);
        } else if (data.module.equals("video")
                && data.action.equals("detail")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_VIDEO_DETAIL, "ad");
            MyParams params = new MyParams();
            params.put("id", data.param.id);
            params.put("title", data.param.title);
            params.put("img", data.param.share_icon);
            Dispatcher.dispatch("native://info/?act=videoDetail" + Util.appendParams(params), act);
        } else if (data.module.equals("imgnews")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_IMGNEWS_INDEX, "ad");
            Dispatcher.dispatch("native://info/?act=picture", act);
        } else if (data.module.equals("imgnews")
                && data.action.equals("detail")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_IMGNEWS_DETAIL, "ad");
            MyParams params = new MyParams();
            params.put("id", data.param.id);
            params.put("title", data.param.title);
            params.put("img", data.param.share_icon);
            Dispatcher.dispatch("native://info/?act=pictureDetail" + Util.appendParams(params), act);
        } else if (data.module.equals("topic")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_TOPIC_INDEX, "ad");
            Dispatcher.dispatch("native://info/?act=topic", act);
        } else if (data.module.equals("topic")
                && data.action.equals("detail")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_TOPIC_DETAIL, "ad");
            MyParams params = new MyParams();
            params.put("id", data.param.id);
            params.put("title", data.param.title);
            params.put("img", data.param.share_icon);
            Dispatcher.dispatch("native://info/?act=topicDetail" + Util.appendParams(params), act);
        } else if (data.module.equals("vote")
                && data.action.equals("detail")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_VOTE_DETAIL, "ad");
            // Vote links are addressed by programScheduleId, not by id.
            Dispatcher.dispatch("native://info/?act=vote&id=" + data.param.programScheduleId, act);
        } else if (data.module.equals("live")
                && data.action.equals("index")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_LIVE_INDEX, "ad");
            Dispatcher.dispatch("native://live/?act=index&id=" + data.param.id, act);
        } else if (data.module.equals("live")
                && data.action.equals("detail")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_LIVE_DETAIL, "ad");
            MyParams params = new MyParams();
            params.put("id", data.param.id);
            params.put("title", data.param.title);
            params.put("img", data.param.share_icon);
            Dispatcher.dispatch("native://live/?act=liveDetail" + Util.appendParams(params), act);
        } else if (data.module.equals("disclose")
                && data.action.equals("channel")
                && data.param != null) {
            StatService.onEvent(act, BaiduStat.AD_DISCLOSE_CHANNEL, "ad");
            Dispatcher.dispatch("native://disclose/?act=index&id=" + data.param.id, act);
        } else if (data.module.equals("taxi")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_TAXI_INDEX, "ad");
            // Taxi, bike and traffic ad links dispatch the same index URIs as their home icons,
            // but send AD_ keys instead of MODULE_ keys.
            Dispatcher.dispatch("native://taxi/?act=index", act);
        } else if (data.module.equals("bike")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_BIKE_INDEX, "ad");
            Dispatcher.dispatch("native://bike/?act=index", act);
        } else if (data.module.equals("traffic")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_TRAFFIC_INDEX, "ad");
            Dispatcher.dispatch("native://traffic/?act=index", act);
        } else if (data.module.equals("park")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_PARK_INDEX, "ad");
            // Park and accident links open pages inside the traffic module, told apart only by
            // act.
            Dispatcher.dispatch("native://traffic/?act=park", act);
        } else if (data.module.equals("accident")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_ACCIDENT_INDEX, "ad");
            Dispatcher.dispatch("native://traffic/?act=accident", act);
        } else if (data.module.equals("violate")
                && data.action.equals("index")
                && data.param != null) {
            // Logged-out users are sent to the login screen without any event, so the ad key
            // counts only logged-in opens.
            if (UserUtils.INSTANCE.isLogin()) {//已经登录
                StatService.onEvent(act, BaiduStat.AD_VIOLATE_INDEX, "ad");
                Dispatcher.dispatch("native://violate/?act=index", act);
            } else {
                Dispatcher.dispatch("native://login/?act=index", act);
            }
        } else if (data.module.equals("coach")
                && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_COACH_INDEX, "ad");
            Dispatcher.dispatch("native://coach/?act=index", act);
        } else if (data.module.equals("webview")) {
            // Unlike the other ad branches the label is the target URL, and action is never
            // checked, so any action with module "webview" lands here.
            StatService.onEvent(act, BaiduStat.AD_WEB, data.weburl);
            MyParams params = new MyParams();
            params.put("url", data.weburl);
            // Share and header fields are added only when param is present; the url key is always
            // put, even when weburl is null.
            if (data.param != null) {
                params.put("need_header", data.param.need_header);
                params.put("share_id", data.param.share_id);
                params.put("share_title", data.param.share_title);
                params.put("share_link", data.param.share_link);
                params.put("share_icon", data.param.share_icon);
            }
            Dispatcher.dispatch("native://web/?act=public" + Util.appendParams(params), act);
        } else if (data.module.equals("health") && data.action.equals("index")) {
            StatService.onEvent(act, BaiduStat.AD_HEALTH_INDEX, "ad");
            Dispatcher.dispatch("native://web/?act=health", act);
        } else if (data.module.equals("citycai")) {
            StatService.onEvent(act, BaiduStat.AD_LOTTERY, "ad");
            Dispatcher.dispatch("native://web/?act=lottery", act);
        } else if (data.module.equals("jiaofei")
                && data.action.equals("index")) {
            // Sends the module key rather than an AD_ key, labelled "ad" to tell it apart from the
            // icon tap that sends the same key.
            StatService.onEvent(act, BaiduStat.MODULE_JIAOFEI, "ad");
            Dispatcher.dispatch("native://fees/?act=index", act);
        }
    }

    /**
     * Called for home-icon taps; unlike linkClick it puts the constant first in equals, so a null
     * opentype or openlink never throws but falls to the else branch or matches nothing.
     */
    public static void iconClick(Context act, IconModel data) {
        statmoduleclick(data.getId());
        if ("1".equals(data.getOpentype())) {
            // The label is the link itself, so each linked page is counted separately under
            // MODULE_WEBLINK.
            StatService.onEvent(act, BaiduStat.MODULE_WEBLINK, data.getOpenlink());
            MyParams params = new MyParams();
            params.put("url", data.getOpenlink());
            Dispatcher.dispatch("native://web/?act=public" + Util.appendParams(params), act);
        } else {
            // For native icons openlink holds a module name, not a URL; a name with no branch does
            // nothing.
            String module = data.getOpenlink();
            if ("news".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_NEWS, "module");
                Dispatcher.dispatch("native://info/?act=index", act);
            } else if ("bus".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_BUS, "module");
                Dispatcher.dispatch("native://bus/?act=index", act);
            } else if ("violate".equals(module)) {
                // Same login gate as the ad path: no event unless logged in.
                if (UserUtils.INSTANCE.isLogin()) {//已经登录
                    StatService.onEvent(act, BaiduStat.MODULE_VIOLATE, "module");
                    Dispatcher.dispatch("native://violate/?act=index", act);
                } else {
                    Dispatcher.dispatch("native://login/?act=index", act);
                }
            } else if ("weather".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_WEATHER, "module");
                Dispatcher.dispatch("native://weather/?act=index", act);
            } else if ("coach".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_COACH, "module");
                Dispatcher.dispatch("native://coach/?act=index", act);
            } else if ("jiaofei".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_JIAOFEI, "module");
                Dispatcher.dispatch("native://fees/?act=index", act);
            } else if ("disclose".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_DISCLOSE, "module");
                Dispatcher.dispatch("native://disclose/?act=index", act);
            } else if ("live".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_LIVE, "module");
                Dispatcher.dispatch("native://live/?act=index", act);
            } else if ("traffic".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_TRAFFIC, "module");
                Dispatcher.dispatch("native://traffic/?act=index", act);
            } else if ("subway".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_SUBWAY, "module");
                // The subway icon dispatches to the metro module.
                Dispatcher.dispatch("native://metro/?act=index", act);
            } else if ("taxi".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_TAXI, "module");
                Dispatcher.dispatch("native://taxi/?act=index", act);
            } else if ("bike".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_BIKE, "module");
                Dispatcher.dispatch("native://bike/?act=index", act);
            } else if ("weibo".equals(module)) {
                // no action
            } else if ("book".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_BOOK, "module");
                // The book icon opens the xianfeng module.
                Dispatcher.dispatch("native://xianfeng/?act=index", act);
            } else if ("hanshan".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_HANSHAN, "module");
                Dispatcher.dispatch("native://hanshan/?act=index", act);
            } else if ("qr-code".equals(module)) {
                // no action
            } else if ("game".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_GAME, "module");
                // Game, health and lottery icons open pages inside the web module, chosen by act.
                Dispatcher.dispatch("native://web/?act=game", act);
            } else if ("health".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_HEALTH, "module");
                Dispatcher.dispatch("native://web/?act=health", act);
            } else if ("citycai".equals(module)) {
                StatService.onEvent(act, BaiduStat.MODULE_CITYCAI, "module");
                Dispatcher.dispatch("native://web/?act=lottery", act);
            }
        }
    }

    public static void statmoduleclick(String data) {
    }
}
