/*
 * Turns calls from the news screens into HTTP requests against a fixed set of endpoint URLs, and
 * turns each reply back into a typed result or an ErrorMsg for the caller's CallBack. Each public
 * method packs its arguments into a new MyParams and hands them to NetworkUtils. Most use
 * POSTAuthCode; getApps uses GETSignature and getOtherApps uses GET2. The reply comes back in an
 * anonymous PalauCallback that checks the ReadingDataResult code and data, then forwards either
 * the data or a failure. Server failures keep the server's code and message. Local failures use
 * code "-1" with an ERROR text (DATA, PARSE or NET). addScore is the only call whose outcome is
 * dropped.
 */
package net.rallevik.module.news.http;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.rallevik.module.framework.bean.ERROR;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.model.AppBean;
import net.rallevik.module.news.model.Channel;
import net.rallevik.module.news.model.ChannelData;
import net.rallevik.module.news.model.DibbingBean;
import net.rallevik.module.news.model.HuodongBean;
import net.rallevik.module.news.model.MainItem;
import net.rallevik.module.news.model.MyCommentItem;
import net.rallevik.module.news.model.NewsDetail;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.news.model.OtherAppBean;
import net.rallevik.module.news.model.Program;
import net.rallevik.module.news.model.RecieveComment;
import net.rallevik.module.news.model.ReviewBean;
import net.rallevik.module.news.model.ReviewColumns;
import net.rallevik.module.news.model.ScoreBean;

/**
 * Holds no per-request state: the only fields are final URL strings, and each request gets its own
 * MyParams and callback object, so calls do not share parameters.
 */
public class HttpService {
    /**
     * Copied from Constant.CITY_NEWS_IP when the class loads. Every path below is appended with no
     * separator, so this base must end with the separator itself: a base ending in "/" yields
     * ".../api_v1/category/index".
     */
    public static final String READING_IP = Constant.CITY_NEWS_IP;
    /**
     * The endpoint fields are instance finals computed once per HttpService. Editing a path
     * changes only the URL. The response shape is fixed by the generic type in the method that
     * uses the field.
     */
    private final String CATEGORY_INDEX = READING_IP + "api_v1/category/index";
    private final String NEWSLIST = READING_IP + "api_v1/news/newslist";
    private final String NEWSDETAIL = READING_IP + "api_v1/news/newsdetail";
    private final String GETRELATION_NEWSBYID = READING_IP + "api_v1/news/getrelationnewsbyid";
    private final String COMMENT = READING_IP + "api_v1/Comment/onadd";
    /**
     * Used by statistics(), which is the only method that posts to it.
     */
    private final String ADDVIEWS = READING_IP + "api_v1/news/addviews";
    private final String NEWS_SEARCH = READING_IP + "api_v1/search/newslist";
    private final String HOT_SEARCH_TAG = READING_IP + "api_v1/search/hot_search_tag";
    private final String PROGRAM_CHANNEL_LIST = READING_IP + "api_v1/program/get_channel_list";
    private final String REVIEW_CHANNEL_LIST = READING_IP + "api_v1/program/get_review_channel";
    private final String REVIEW_COLUMNS = READING_IP + "api_v1/program/get_review_columns";
    /**
     * Read by getDibbing, which pages it by cid and page.
     */
    private final String GET_DIBBLING = READING_IP + "api_v1/program/get_dibbling";
    private final String GET_REVIEWS = READING_IP + "api_v1/program/get_reviews";
    /**
     * This field and the next share the READING_IP base like the others. Only GET_APPS and
     * GET_OTHER_APPS switch to a different base.
     */
    private final String GET_HUODONG_LIST =READING_IP +  "api_v1/huodong/onlist";
    private final String GET_CARDS_LIST =READING_IP +  "api_v1/cards/index";
    /**
     * The only path built on Constant.IP instead of READING_IP. getApps requests it with
     * NetworkUtils.GETSignature rather than POSTAuthCode.
     */
    private final String GET_APPS =Constant.IP +  "v4/client/apps";
    /**
     * Built on Constant.CONFIG_URL and fetched by getOtherApps through NetworkUtils.GET2. It
     * therefore differs from the news endpoints in both host base and request method.
     */
    private final String GET_OTHER_APPS = Constant.CONFIG_URL+  "v3/treasures";
    /**
     * getIntegral posts here with an explicit uid. It is the only method in this class that sends
     * a user id as a parameter.
     */
    private final String GET_INTEGRAL = READING_IP +  "api_v1/integral/index";
    /**
     * addScore posts here, and its callback discards both success and failure.
     */
    private final String ADD_SCORE =READING_IP+  "api_v1/news/add_share_event";
    /**
     * All four favs paths (add, delete, list, check) are driven by methods below. Three of them
     * key the article as "news_id", and the list call sends only "page".
     */
    private final String ADD_COLLECT =READING_IP+    "api_v1/favs/onadd";
    private final String CANCLE_COLLECT =READING_IP+  "api_v1/favs/ondel";
    private final String GET_COLLECT_LIST =READING_IP+  "api_v1/favs/myfavs";
    private final String CHECK_COLLECT =READING_IP+  "api_v1/favs/oncheck";
    /**
     * Both comment-list paths are paged by a single "page" parameter and return ReadingListData
     * wrappers.
     */
    private final String RECEIVED_COMMENTCT =READING_IP+  "api_v1/comment/receive_comment";
    private final String MY_COMMENTCT =READING_IP+  "api_v1/comment/my_comment";

    /**
     * 获取栏目列表
     *
     * @param pid
     * @param callBack
     */
    public void getChannelList(String TAG, String pid, final CallBack<ChannelData<Channel>> callBack) {

        // A fresh MyParams per call, so parameters from earlier or parallel requests cannot leak
        // into this one.
        MyParams params = new MyParams();
        params.put("pid", pid);
        // A fixed module_version of "1.1" goes with every channel request. No other method here
        // sends it, so changing it affects only the category index call.
        params.put("module_version", "1.1");
        // The generic type given to PalauCallback describes the expected JSON shape. If the
        // server's JSON does not fit it, the failure arrives in onFailure below, where a
        // JsonSyntaxException is reported as PARSE.
        NetworkUtils.POSTAuthCode(TAG, CATEGORY_INDEX, params, new
                PalauCallback<ReadingDataResult<ChannelData<Channel>>>() {

                    // The success handler has three outcomes. A usable reply goes to onSuccess, a
                    // server-declared failure goes to onFailure with the server's code, and
                    // anything else falls through to the DATA failure at the end.
                    @Override
                    public void onSuccess(ReadingDataResult<ChannelData<Channel>> result) {
                        // A null result skips the whole try block and lands on the generic DATA
                        // failure below.
                        if (result != null) {
                            try {
                                // Both conditions must hold. For example, code equal to
                                // Constant.SUCCESS with null data takes the else branch, so the
                                // caller gets onFailure carrying the success code as text together
                                // with the server's message.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    // Appending "" turns the code into the String that ErrorMsg
                                    // takes; a code of 404 becomes "404". The server message is
                                    // forwarded unchanged.
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                // Returning here keeps the DATA failure below from also firing
                                // after a reply was already handled. Without it the caller would
                                // get two callbacks for one request.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Reached only for a null result or a caught exception. "-1" is the fixed
                        // local code used for every failure this class creates itself.
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    // Called by NetworkUtils when no parsed result was produced. The RespondBean
                    // is not forwarded, so the caller sees only the ERROR text and never the
                    // underlying exception.
                    @Override
                    public void onFailure(RespondBean respond) {
                        // When getE() is null the instanceof test is false, so the case is
                        // reported as NET. Only a JsonSyntaxException is reported as PARSE.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取新闻列表
     *
     * @param cid
     * @param page
     * @param callBack
     */
    public void getNewsList(String TAG, String cid, String page, final CallBack<ReadingListData
            <NewsItem>> callBack) {

        // cid and page are passed as strings, unchanged. No page arithmetic happens here, so the
        // caller must track which page comes next.
        MyParams params = new MyParams();
        params.put("cid", cid);
        params.put("page", page);
        // The whole ReadingListData wrapper reaches the caller, not only its list, so any extra
        // fields the wrapper carries are kept.
        NetworkUtils.POSTAuthCode(TAG, NEWSLIST, params, new
                PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> result) {
                        if (result != null) {
                            try {
                                // Only the wrapper is null-checked. The list inside may still be
                                // null or empty, and the caller must handle both.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Same fallback as getChannelList: a null result or an exception in the
                        // try block ends here with DATA.
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // Parse errors and all other transport failures are told apart only by the
                        // exception's type.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取新闻详情页
     *
     * @param id
     * @param callBack
     */
    public void getNewsDetail(String TAG, String id, final CallBack<NewsDetail> callBack) {

        // The article key is sent as "id" here. The favs methods send the same kind of value under
        // "news_id", so the two names must not be swapped.
        MyParams params = new MyParams();
        params.put("id", id);
        NetworkUtils.POSTAuthCode(TAG, NEWSDETAIL, params, new
                PalauCallback<ReadingDataResult<NewsDetail>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<NewsDetail> result) {
                        if (result != null) {
                            try {
                                // The NewsDetail object is passed straight through. Its fields are
                                // not checked here, so partial details still count as success.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // A detail payload that does not fit NewsDetail is reported as PARSE, not
                        // DATA.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 搜索新闻  kwd:搜索词    page:分页
     *
     * @param TAG
     * @param kwd
     * @param page
     * @param callBack
     */
    public void getNewsSearch(String TAG, String kwd, String page, final CallBack<ReadingListData<NewsItem>> callBack) {

        // kwd is not trimmed or checked for emptiness, so an empty or blank keyword is still
        // posted to the server.
        MyParams params = new MyParams();
        params.put("kwd", kwd);
        params.put("page", page);
        // Shares the ReadingListData<NewsItem> shape with getNewsList and getCollectlist, so all
        // three give the caller the same kind of result.
        NetworkUtils.POSTAuthCode(TAG, NEWS_SEARCH, params, new
                PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> result) {
                        if (result != null) {
                            try {
                                // A search with no hits still succeeds, as long as the server
                                // returns the success code and a non-null wrapper.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 热门搜索
     *
     * @param TAG
     * @param callBack
     */
    public void getHotSearchTag(String TAG, final CallBack<List<String>> callBack) {

        // Nothing is put into the params, but the empty map still goes through POSTAuthCode like
        // the other calls.
        MyParams params = new MyParams();
        // The reply is parsed as a list wrapper of strings, while the caller's CallBack takes a
        // plain List<String>. The unwrapping happens on success below.
        NetworkUtils.POSTAuthCode(TAG, HOT_SEARCH_TAG, params, new
                PalauCallback<ReadingDataResult<ReadingListData<String>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<String>> result) {
                        if (result != null) {
                            try {
                                // Only the wrapper is null-checked before getList() is called. A
                                // wrapper without a list therefore reaches the caller as
                                // onSuccess(null), whereas getRelationAlbumList sends that case to
                                // onFailure.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            // Reported as PARSE when the tag list JSON does not fit
                            // ReadingListData<String>, and as NET otherwise.
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取相关新闻
     *
     * @param TAG
     * @param id       文章id
     * @param num      条数
     * @param callBack
     */
    public void getRelationAlbumList(String TAG, String id, String num, final CallBack<List<NewsItem>> callBack) {

        // num is sent as a string and limits nothing on the client. The size of the returned list
        // is whatever the server sends.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("num", num);
        NetworkUtils.POSTAuthCode(TAG, GETRELATION_NEWSBYID, params, new
                PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> result) {
                        if (result != null) {
                            try {
                                // All three checks must pass. For example, the success code with a
                                // wrapper whose list is null goes to onFailure with the server's
                                // code, so the caller never gets a null list from this method.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData().getList() != null) {
                                    // Only the list is handed on. Any other fields in the wrapper
                                    // are dropped.
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 统计接口
     *
     * @param TAG
     * @param callBack
     */
    public void statistics(String TAG, final CallBack<Boolean> callBack) {

        // No parameters are sent at all. The request is just an authenticated POST to ADDVIEWS.
        MyParams params = new MyParams();
        // The raw ReadingDataResult type leaves the payload untyped. Only its code and whether
        // data is present matter below.
        NetworkUtils.POSTAuthCode(TAG, ADDVIEWS, params, new
                PalauCallback<ReadingDataResult>() {

                    @Override
                    public void onSuccess(ReadingDataResult result) {
                        if (result != null) {
                            try {
                                // The payload's content is ignored; success is reported as
                                // onSuccess(true). This method never calls onSuccess(false), so
                                // every negative outcome arrives through onFailure.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(true);
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 提交评论
     *
     * @param TAG
     * @param oid     oid原文id
     * @param pid     相关回复评论的ID
     * @param content
     * @param callBack
     */
    public void comment(String TAG, String oid, String pid,String nickname, String content, final CallBack<String> callBack) {

        // Four values are posted: oid, pid, nickname and content. nickname is sent as given, with
        // no fallback when it is empty or null.
        MyParams params = new MyParams();
        params.put("oid", oid);
        params.put("pid", pid);
        params.put("nickname", nickname);
        params.put("content", content);
        // The response data is a String that is forwarded as is. What it holds is defined by the
        // server, not by this method.
        NetworkUtils.POSTAuthCode(TAG, COMMENT, params, new
                PalauCallback<ReadingDataResult<String>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<String> result) {
                        if (result != null) {
                            try {
                                // Success needs the success code and a non-null string. An empty
                                // string still counts as success.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData()!=null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    // Network and parse failures of a submitted comment are indistinguishable here
                    // from those of read calls. The caller cannot tell whether the server stored
                    // the comment.
                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取直播频道列表
     *
     * @param TAG
     */
    public void getProgramChannelList(String TAG, final CallBack<List<Program>> callBack) {

        // An empty parameter set; the channel list does not depend on any caller input.
        MyParams params = new MyParams();
        NetworkUtils.POSTAuthCode(TAG, PROGRAM_CHANNEL_LIST, params, new
                PalauCallback<ReadingDataResult<ReadingListData<Program>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<Program>> result) {
                        if (result != null) {
                            try {
                                // A null list is sent to onFailure, so onSuccess always carries a
                                // non-null List<Program>, which may still be empty.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData().getList() != null) {
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取回听频道列表
     *
     * @param TAG
     * @param callBack
     */
    public void getReviewChannelList(String TAG, final CallBack<ReadingListData<Program>> callBack) {

        // Also parameterless, but unlike getProgramChannelList it returns the whole wrapper.
        MyParams params = new MyParams();
        NetworkUtils.POSTAuthCode(TAG, REVIEW_CHANNEL_LIST, params, new
                PalauCallback<ReadingDataResult<ReadingListData<Program>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<Program>> result) {
                        if (result != null) {
                            try {
                                // Only the wrapper is checked, so the list inside may be null when
                                // this reports success.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 根据回听频道ID获取节目列表
     *
     * @param TAG
     * @param cid      回听频道ID（get_review_channel接口可获取到）
     * @param callBack
     */
    public void getReviewColumns(String TAG, String cid, final CallBack<ReadingListData<ReviewColumns>> callBack) {

        // cid here is a review channel id, as obtained from getReviewChannelList. It is sent under
        // the same "cid" key that getNewsList uses for a news category.
        MyParams params = new MyParams();
        params.put("cid", cid);
        NetworkUtils.POSTAuthCode(TAG, REVIEW_COLUMNS, params, new
                PalauCallback<ReadingDataResult<ReadingListData<ReviewColumns>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<ReviewColumns>> result) {
                        if (result != null) {
                            try {
                                // A non-null wrapper is enough for success; the ReviewColumns list
                                // inside is not checked.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取点播列表
     *
     * @param TAG
     * @param cid
     * @param page
     * @param callBack
     */
    public void getDibbing(String TAG, String cid, String page, final CallBack<ReadingListData
            <DibbingBean>> callBack) {

        // cid and page are both strings passed through untouched. Paging state lives with the
        // caller.
        MyParams params = new MyParams();
        params.put("cid", cid);
        params.put("page", page);
        NetworkUtils.POSTAuthCode(TAG, GET_DIBBLING, params, new
                PalauCallback<ReadingDataResult<ReadingListData<DibbingBean>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<DibbingBean>> result) {
                        if (result != null) {
                            try {
                                // The whole DibbingBean wrapper goes to the caller, in the same
                                // way as getNewsList.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 根据回听节目ID获取回听列表
     *
     * @param TAG
     * @param cid     回听节目ID（get_review_columns接口可获取到）
     * @param day_time 日期
     * @param callBack
     */
    public void getReviews(String TAG, String cid, String day_time, final CallBack<ReadingListData
            <ReviewBean>> callBack) {

        // day_time is sent without parsing or validation, so the caller must supply it in whatever
        // form the server accepts.
        MyParams params = new MyParams();
        params.put("cid", cid);
        params.put("day_time", day_time);
        NetworkUtils.POSTAuthCode(TAG, GET_REVIEWS, params, new
                PalauCallback<ReadingDataResult<ReadingListData<ReviewBean>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<ReviewBean>> result) {
                        if (result != null) {
                            try {
                                // A day with no reviews still counts as success if the server
                                // returns a non-null wrapper.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 活动
     * @param TAG
     * @param page 页码
     * @param callBack
     */
    public void getHuodongList(String TAG,String page, final CallBack<ReadingListData
            <HuodongBean>> callBack) {

        // Only a page number is sent. The activity list takes no category or user filter here.
        MyParams params = new MyParams();
        params.put("page", page);
        NetworkUtils.POSTAuthCode(TAG, GET_HUODONG_LIST, params, new
                PalauCallback<ReadingDataResult<ReadingListData<HuodongBean>>>() {

                   @Override
                   public void onSuccess(ReadingDataResult<ReadingListData<HuodongBean>> result) {
                       if (result != null) {
                           try {
                               // Success hands over the wrapper of HuodongBean items, with the
                               // list inside left unchecked.
                               if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                   callBack.onSuccess(result.getData());
                               } else {
                                   callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                               }
                               return;
                           } catch (Exception e) {
                               e.printStackTrace();
                           }

                       }
                       callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                   }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取卡片列表
     * @param TAG
     * @param page  页码
     * @param callBack
     */
    public void getCardsList(String TAG, String page, final CallBack<List<MainItem>> callBack) {

        // Paged by "page" only, like the activity list.
        MyParams params = new MyParams();
        params.put("page", page);
        // Unlike most list calls, data is a bare List<MainItem> and not a ReadingListData wrapper,
        // so no paging fields come back with it.
        NetworkUtils.POSTAuthCode(TAG, GET_CARDS_LIST, params, new
                PalauCallback<ReadingDataResult<List<MainItem>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<List<MainItem>> result) {
                        if (result != null) {
                            try {
                                // A non-null list, possibly empty, is passed through directly.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取应用列表
     * @param TAG
     * @param callBack
     */
    public void getApps(String TAG, final CallBack<List<AppBean>> callBack) {

        // categoryid is fixed at "10" for every call, so every caller gets the same category.
        // Asking for another one needs a change here.
        MyParams params = new MyParams();
        params.put("categoryid", "10");
        // Sent with NetworkUtils.GETSignature instead of POSTAuthCode. The reply still goes
        // through the same ReadingDataResult checks as the POST calls.
        NetworkUtils.GETSignature(TAG, GET_APPS, params, new
                PalauCallback<ReadingDataResult<ReadingListData<AppBean>>>() {

                   @Override
                   public void onSuccess(ReadingDataResult<ReadingListData<AppBean>> result) {
                       if (result != null) {
                           try {
                               // A null list is turned into onFailure, as in getRelationAlbumList,
                               // so callers always receive a non-null List<AppBean>.
                               if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData().getList()!=null) {
                                   callBack.onSuccess(result.getData().getList());
                               } else {
                                   callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                               }
                               return;
                           } catch (Exception e) {
                               e.printStackTrace();
                           }

                       }
                       callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                   }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取其他应用列表
     * @param TAG
     * @param callBack
     */
    public void getOtherApps(String TAG, final CallBack<ReadingListData<OtherAppBean>> callBack) {

        // No parameters are added; the request is fully described by GET_OTHER_APPS.
        MyParams params = new MyParams();
        // GET2 is a third request path, separate from both POSTAuthCode and GETSignature.
        NetworkUtils.GET2(TAG, GET_OTHER_APPS, params, new
                PalauCallback<ReadingDataResult<ReadingListData<OtherAppBean>>>() {

                   @Override
                   public void onSuccess(ReadingDataResult<ReadingListData<OtherAppBean>> result) {
                       if (result != null) {
                           try {
                               // Only the wrapper is required. The OtherAppBean list inside may be
                               // null on success.
                               if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                   callBack.onSuccess(result.getData());
                               } else {
                                   callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                               }
                               return;
                           } catch (Exception e) {
                               e.printStackTrace();
                           }

                       }
                       callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                   }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取我的积分
     * @param TAG
     * @param uid  当前登录用户的ID
     * @param callBack
     */
    public void getIntegral(String TAG, String uid, final CallBack<ScoreBean> callBack) {

        // The uid is supplied by the caller for the user whose points are fetched. It is not
        // checked for null or emptiness before sending.
        MyParams params = new MyParams();
        params.put("uid", uid);
        NetworkUtils.POSTAuthCode(TAG, GET_INTEGRAL, params, new
                PalauCallback<ReadingDataResult<ScoreBean>>() {

                  @Override
                  public void onSuccess(ReadingDataResult<ScoreBean> result) {
                      if (result != null) {
                          try {
                              // The ScoreBean is forwarded as a whole once the code and data
                              // checks pass.
                              if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                  callBack.onSuccess(result.getData());
                              } else {
                                  callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                              }
                              return;
                          } catch (Exception e) {
                              e.printStackTrace();
                          }

                      }
                      callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                  }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 加积分（分享事件）
     * @param TAG
     * @param id  新闻ID
     */
    public void addScore(String TAG, String id) {

        // The article id is sent as "id", unlike the favs calls, which send "news_id".
        MyParams params = new MyParams();
        params.put("id", id);
        // The callback is typed to a plain String rather than ReadingDataResult, so no code check
        // is done on this reply.
        NetworkUtils.POSTAuthCode(TAG, ADD_SCORE, params, new
                PalauCallback<String>() {

                    // Left empty: a successful reply, whatever its body, is not passed to anyone.
                    @Override
                    public void onSuccess(String result) {
                    }

                    // Also empty, so network and parse failures of the share event are dropped,
                    // and callers cannot learn whether points were added.
                    @Override
                    public void onFailure(RespondBean respond) {
                    }
                });
    }

    /**
     * 收藏
     * @param TAG
     * @param id  新闻ID
     * @param callBack
     */
    public void addCollectTo(String TAG, String id,  final CallBack<String> callBack) {

        // Only the article id is posted, under "news_id". Whose favourites change is not given in
        // these params.
        MyParams params = new MyParams();
        params.put("news_id", id);
        NetworkUtils.POSTAuthCode(TAG, ADD_COLLECT, params, new
                PalauCallback<ReadingDataResult<String>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<String> result) {
                        if (result != null) {
                            try {
                                // The server's String data is forwarded unchanged. A non-success
                                // code arrives as onFailure with the server's message.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData()!=null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 取消收藏
     * @param TAG
     * @param id  新闻ID
     * @param callBack
     */
    public void cancleCollectTo(String TAG, String id,  final CallBack<String> callBack) {

        // Mirrors addCollectTo but posts to CANCLE_COLLECT. The key must stay "news_id" for both
        // so that adding and removing refer to the same field.
        MyParams params = new MyParams();
        params.put("news_id", id);
        NetworkUtils.POSTAuthCode(TAG, CANCLE_COLLECT, params, new
                PalauCallback<ReadingDataResult<String>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<String> result) {
                        if (result != null) {
                            try {
                                // As in addCollectTo, an empty string in data still counts as
                                // success.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData()!=null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 检查是否已收藏
     * @param TAG
     * @param id  新闻ID
     * @param callBack
     */
    public void checkCollect(String TAG, String id,  final CallBack<String> callBack) {

        // Same single "news_id" parameter as the add and delete calls.
        MyParams params = new MyParams();
        params.put("news_id", id);
        NetworkUtils.POSTAuthCode(TAG, CHECK_COLLECT, params, new
                PalauCallback<ReadingDataResult<String>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<String> result) {
                        if (result != null) {
                            try {
                                // The String result is passed raw. Working out from it whether the
                                // article is collected is left to the caller.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData()!=null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 获取收藏列表
     * @param TAG
     * @param page
     * @param callBack
     */
    public void getCollectlist(String TAG, String page, final CallBack<ReadingListData<NewsItem>> callBack) {

        // Only the page is sent. Unlike getIntegral, no user id is included in the params.
        MyParams params = new MyParams();
        params.put("page", page);
        NetworkUtils.POSTAuthCode(TAG, GET_COLLECT_LIST, params, new
                PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> result) {
                        if (result != null) {
                            try {
                                // Returns the same ReadingListData<NewsItem> shape as getNewsList,
                                // with the inner list left unchecked.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 我的评论
     */
    public void getMyComment(String TAG, String page, final CallBack<ReadingListData<MyCommentItem>> callBack) {

        // Paged like the other comment list, with no user id in the params.
        MyParams params = new MyParams();
        params.put("page", page);
        NetworkUtils.POSTAuthCode(TAG, MY_COMMENTCT, params, new
                PalauCallback<ReadingDataResult<ReadingListData<MyCommentItem>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<MyCommentItem>> result) {
                        if (result != null) {
                            try {
                                // A non-null wrapper is enough for success, even when it holds no
                                // comments.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * 接收评论
     */
    public void getRecieveComment(String TAG,String page, final CallBack<ReadingListData<RecieveComment>> callBack) {

        // Posts the page number to RECEIVED_COMMENTCT. The method has the same shape as
        // getMyComment, differing only in the endpoint and item type.
        MyParams params = new MyParams();
        params.put("page", page);
        NetworkUtils.POSTAuthCode(TAG, RECEIVED_COMMENTCT, params, new
                PalauCallback<ReadingDataResult<ReadingListData<RecieveComment>>>() {

                    @Override
                    public void onSuccess(ReadingDataResult<ReadingListData<RecieveComment>> result) {
                        if (result != null) {
                            try {
                                // The RecieveComment wrapper is forwarded whole, and its list is
                                // not checked.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // As everywhere in this class, only a JsonSyntaxException is reported as
                        // PARSE; any other failure, including one without an exception, is
                        // reported as NET.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }
}
