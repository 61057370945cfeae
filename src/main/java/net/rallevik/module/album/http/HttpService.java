/*
 * Client for the album, favourites, share and comment endpoints, all built on one base address.
 * Each method puts its request fields into a MyParams and sends them with
 * NetworkUtils.POSTAuthCode, tagged with the caller's TAG. The reply comes back into a
 * PalauCallback, which turns it into the caller's CallBack. A success code with non-null data goes
 * to onSuccess. Any other code goes to onFailure with the server's code and message. A null
 * result, or an exception while handling the result, gives "-1" with the data error. A transport
 * failure gives "-1" with the parse error when the cause is a JsonSyntaxException, and "-1" with
 * the network error otherwise. addScore alone ignores its reply.
 */
package net.rallevik.module.album.http;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.rallevik.module.album.model.AlbumDetail;
import net.rallevik.module.album.model.AlbumsItem;
import net.rallevik.module.framework.bean.ERROR;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;

public class HttpService {
    /**
     * Every endpoint below is this base plus a relative path, so the base must end with a slash or
     * the joined address breaks.
     */
    public static final String READING_IP = Constant.CITY_NEWS_IP;

    private final String GETRELATION_NEWSBYID    = READING_IP + "api_v1/news/getrelationnewsbyid";// 图集推荐
    private final String NEWSDETAIL              = READING_IP + "api_v1/news/newsdetail";// 根据ID获取新闻资讯图集信息
    private final String ADD_COLLECT             = READING_IP + "api_v1/favs/onadd";// 收藏
    private final String CANCLE_COLLECT          = READING_IP + "api_v1/favs/ondel";// 取消收藏
    private final String GET_COLLECT_LIST        = READING_IP + "api_v1/favs/myfavs";// 获取收藏列表
    private final String CHECK_COLLECT           = READING_IP + "api_v1/favs/oncheck";// 查询收藏状态
    private final String ADD_SCORE               = READING_IP + "api_v1/news/add_share_event";// 分享+积分
    private final String COMMENT                 = READING_IP + "api_v1/Comment/onadd";// 评论

    /**
     * Asks for up to num albums related to id. Success needs a success code, non-null data and a
     * non-null list; an empty list still counts as success.
     */
    public void getRelationAlbumList(String TAG, String id, String num,  final CallBack<List<AlbumsItem>> callBack) {
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("num", num);
        NetworkUtils.POSTAuthCode(TAG, GETRELATION_NEWSBYID, params,
                new PalauCallback<AlbumDataResult<AlbumListData<AlbumsItem>>>() {

                    @Override
                    public void onSuccess(AlbumDataResult<AlbumListData<AlbumsItem>> result) {
                        // A null result skips the block and falls through to the data error below.
                        if (result != null) {
                            try {
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null
                                        && result.getData().getList() != null) {
                                    // This call sits inside the try, so an exception thrown from
                                    // the caller's own onSuccess is caught too. onFailure with the
                                    // data error then follows, after onSuccess has already run.
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    // The server's numeric code is turned into a string by
                                    // concatenating it with an empty string, and it travels with
                                    // the server's message.
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                // This return keeps the data error below from firing after a
                                // handled reply; only a null result or a caught exception reaches
                                // it.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // The transport failure is sorted by its cause: a JSON syntax error maps
                        // to the parse error, and anything else, including a null cause, maps to
                        // the network error.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * Fetches the detail of one album by id. Success needs only a success code and non-null data,
     * with no inner list check; the error mapping is the same as for the related list.
     */
    public void getNewsDetail(String TAG, String id, final CallBack<AlbumDetail> callBack) {
        MyParams params = new MyParams();
        params.put("id", id);
        NetworkUtils.POSTAuthCode(TAG, NEWSDETAIL, params,
                new PalauCallback<AlbumDataResult<AlbumDetail>>() {

                    @Override
                    public void onSuccess(AlbumDataResult<AlbumDetail> result) {
                        if (result != null) {
                            try {
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * Adds the item to favourites, sending the id as "news_id". The data string from the server is
     * passed straight to onSuccess.
     */
    public void addCollectTo(String TAG, String id, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("news_id", id);
        NetworkUtils.POSTAuthCode(TAG, ADD_COLLECT, params,
                new PalauCallback<AlbumDataResult<String>>() {
                    @Override
                    public void onSuccess(AlbumDataResult<String> result) {
                        if (result != null) {
                            try {
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null
                                        && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * Removes the item from favourites with the same "news_id" field and the same success and
     * error mapping as adding.
     */
    public void cancleCollectTo(String TAG, String id, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("news_id", id);
        NetworkUtils.POSTAuthCode(TAG, CANCLE_COLLECT, params,
                new PalauCallback<AlbumDataResult<String>>() {
                    @Override
                    public void onSuccess(AlbumDataResult<String> result) {
                        if (result != null) {
                            try {
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null
                                        && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * Asks for the item's favourite state. The state comes back as the raw data string in
     * onSuccess, and reading it is left to the caller.
     */
    public void checkCollect(String TAG, String id, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("news_id", id);
        NetworkUtils.POSTAuthCode(TAG, CHECK_COLLECT, params,
                new PalauCallback<AlbumDataResult<String>>() {
                    @Override
                    public void onSuccess(AlbumDataResult<String> result) {
                        if (result != null) {
                            try {
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null
                                        && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * Reports a share event for the id and expects the reply as a plain String. Both callbacks are
     * empty, so the caller learns nothing of the outcome, and no CallBack is taken.
     */
    public void addScore(String TAG, String id) {
        MyParams params = new MyParams();
        params.put("id", id);
        NetworkUtils.POSTAuthCode(TAG, ADD_SCORE, params, new PalauCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(RespondBean respond) {
            }
        });

    }

    /**
     * Posts a comment, sending oid, pid, nickname and content as separate fields. It resolves to
     * the data string with the same success and error mapping as the favourite calls.
     */
    public void comment(String TAG, String oid, String pid, String nickname, String content, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("oid", oid);
        params.put("pid", pid);
        params.put("nickname", nickname);
        params.put("content", content);
        NetworkUtils.POSTAuthCode(TAG, COMMENT, params,
                new PalauCallback<AlbumDataResult<String>>() {
                    @Override
                    public void onSuccess(AlbumDataResult<String> result) {
                        if (result != null) {
                            try {
                                // As in the other calls, onSuccess needs the success code and
                                // non-null data; anything else reports the server's code and
                                // message.
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null
                                        && result.getData() != null) {
                                    callBack.onSuccess(result.getData());
                                } else {
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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

}
