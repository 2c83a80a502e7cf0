/*
 * Client for a feed server's HTTP API. Each public method turns its arguments into a request path
 * or a small JSON body and sends it through HttpUtil.asyncGet or asyncPost, where an anonymous
 * HttpResponseHandler reads the reply text. The handlers treat "TimeOut" and "-1" as failure. They
 * decode other replies with Gson into value objects and pass the result to the caller's listener,
 * tagged with one of the RequestID constants. Publishing runs in steps that share the publishBean
 * and onRequestCompleteListener fields: UserPublishFeed encodes the images and asks for an upload
 * token with this service as listener, OnRequestComplete uploads a small and a big copy of each
 * image, and uploadDone posts the feed once every upload has reported. The followed-feed fetches
 * also store their reply in the local "feed" table, which FetchFeedFromDisk reads back.
 */
package com.syveza.medimage.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.bean.PublishBean;
import com.syveza.medimage.bean.dao.entity.FeedCommentPic;
import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserFollowPage;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.bean.vo.FeedAllPageVO;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedDetailVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.FeedVoteVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.utils.Bitmap2byte;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.DLog;
import com.syveza.medimage.utils.DbUtil;
import com.syveza.medimage.utils.Dp2PxUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener only for the upload-token request. The publish fields below hold one
 * publish at a time, so calling UserPublishFeed again before the first publish ends replaces them.
 */
public class FeedService implements OnRequestCompleteListener {

    /**
     * Each constant is a separate instance created once when the class loads, so a listener can
     * tell which call a result comes from by comparing the id it receives against these.
     */
    public final static RequestID GETALLFEED_ID = new RequestID();
    public final static RequestID FEEDVOTE_ID = new RequestID();
    public final static RequestID CLOSEFEEDNOTIFY_ID = new RequestID();
    public final static RequestID GETFEEDBYTAG_ID = new RequestID();
    public final static RequestID GETFELLOWEDFEED_ID = new RequestID();
    public final static RequestID GETNEWFELLOWEDFEED_ID = new RequestID();
    public final static RequestID FEEDDETAIL_ID = new RequestID();
    public final static RequestID NEWFEEDDETAIL_ID = new RequestID();
    public final static RequestID UNLIKECOMMENT_ID = new RequestID();
    public final static RequestID LIKECOMMENT_ID = new RequestID();
    public final static RequestID GETCOMMENTBYHOT_ID = new RequestID();


    /**
     * These ids also tag results. Several methods give their handler a null id and pass one of
     * these to the listener instead. FETCHFEED is reported by both UserFetchFeed and
     * UserFetchFollowFeed. GetFeedDetail reports DETAILFEED alongside FEEDDETAIL_ID.
     */
    public final static RequestID USERSEARCHFEED = new RequestID();
    public final static RequestID PUBLISHFEED = new RequestID();
    public final static RequestID COMMENT = new RequestID();
    public final static RequestID DELETECOMMENT = new RequestID();
    public final static RequestID DETAILFEED = new RequestID();
    public final static RequestID FETCHFEED = new RequestID();
    public final static RequestID LIKEFEED = new RequestID();
    public final static RequestID UNLIKEFEED = new RequestID();
    public final static RequestID COLLECTFEED = new RequestID();
    public final static RequestID UNCOLLECTFEED = new RequestID();
    public final static RequestID QUERYFEED = new RequestID();
    public final static RequestID TAGFEED = new RequestID();
    public final static RequestID REPLY = new RequestID();
    public final static RequestID DELETEFEED = new RequestID();
    public final static RequestID GETFEEDDETAILCOMMENT = new RequestID();
    public final static RequestID GETFEEDMORECOMMENT_ID = new RequestID();
    public final static RequestID GETADMIRELIST = new RequestID();
    public static final RequestID USERDISCOVERID = new RequestID();
    public static final RequestID FEEDDCOMMENTWITHEMO_ID = new RequestID();


    /**
     * Relative request paths handed to HttpUtil. Paths ending in a slash get an id and ".json"
     * appended. Paths containing %s are filled by String.format in argument order; for example,
     * FEEDDETAIL with "f1" becomes "/feed/detail/f1/300.json".
     */
    private final String USERPUBLISHFEED = "/feed/publish.json";
    private final String USERCOMMENT = "/feed/comment.json";
    private final String USERFETCHFEED = "/feed/fetch/all/300.json";
    private final String USERFETCHFOLLOWFEED = "/feed/fetch/follow.json";
    private final String USERLIKEFEED = "/feed/like/";
    private final String USERUNLIKEFEED = "/feed/unlike/";
    private final String USERQUERYFEED = "/feed/category/";
    private final String USERTAGFEED = "/feed/tag/";
    private final String USERREPLY = "/feed/reply/comment.json";
    private static final String GETUSERTOKEN = "/common/image/token.json";
    private static final String USERDELETEFEED = "/feed/%s/delete.json";
    private static final String GETALLFEED = "/feed/all/page.json";
    private static final String FEEDVOTE = "/feed/vote/%s/option/%s/400.json";
    private static final String CLOSEFEEDNOTIFY = "/feed/notification/%s/view.json";
    private static final String GETFEEDBYTAG = "/feed/hot/tag/%s/offset/%s.json";
    private static final String GETFELLOWEDFEED = "/feed/fetch/follow/300.json";
    private static final String GETNEWFELLOWEDFEED = "/feed/fetch/follow/page/300.json";
    private static final String FEEDDETAIL = "/feed/detail/%s/300.json";
    private static final String NEWFEEDDETAIL = "/feed/detail/%s/330.json";
    private static final String UNLIKECOMMENT = "/feed/%s/unlikecomment/%s.json";
    private static final String LIKECOMMENT = "/feed/%s/likecomment/%s.json";
    private static final String GETCOMMENTBYHOT = "/feed/%s/hotcomment/offset/%s.json";
    private static final String SEARCHFEED = "/feed/search.json";
    private static final String USERDISCOVER ="/recommanded/feed/";
    private static final String FEEDCOMMENTWITHEMO ="/feed/comment/330.json";
    /**
     * Holds the encoded images and post fields from UserPublishFeed until the token reply arrives.
     * uploadDone clears it and sets it to null when a publish that reached the upload step ends.
     */
    private PublishBean publishBean = null;
    /**
     * The caller's listener for the publish in progress. It is kept here because the token reply
     * goes to this class's own OnRequestComplete, not to the caller.
     */
    private OnRequestCompleteListener onRequestCompleteListener = null;


    /**
     * No setup is done; both publish fields stay null until UserPublishFeed assigns them.
     */
    public FeedService() {
    }
    /**
     * 发表可带图片的动态评论
     */
    public void FeedCommentWithEmotion(String feedUuid,String content, String[] urls,int type,OnRequestCompleteListener onRequestCompleteListener) {
        // Only feedUuid, content and, when urls is non-null, images are set on the CommentVO
        // before it is serialised with Gson.
        CommentVO commentVO =new CommentVO();
        commentVO.setFeedUuid(feedUuid);
        commentVO.setContent(content);
        // A null urls sends the comment without pictures, while an empty array sets an empty list.
        // Every picture gets the same type, cast to byte, so a value over 127 wraps; for example,
        // 200 becomes -56.
        if(urls!=null){
            List<FeedCommentPic> feedPictures = new ArrayList<FeedCommentPic>();
            for (int j = 0; j <urls.length; j++) {
                FeedCommentPic feedPicture = new FeedCommentPic();
                feedPicture.setType((byte)type);
                feedPicture.setImageUrl(urls[j]);
                feedPictures.add(feedPicture);
            }
            commentVO.setImages(feedPictures);
        }
        // Unlike most methods here, the reply is passed on as raw text, and a timeout is reported
        // as "TimeOut" rather than being folded into "-1".
        HttpUtil.asyncPost(FEEDCOMMENTWITHEMO, new Gson().toJson(commentVO),
                new HttpResponseHandler(FEEDDCOMMENTWITHEMO_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                this.onRequestCompleteListener.OnRequestComplete(FEEDDCOMMENTWITHEMO_ID, jsonResult);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(FEEDDCOMMENTWITHEMO_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(FEEDDCOMMENTWITHEMO_ID,"TimeOut");
                        }

                    }
                });
    }

    /**
     * First step of publishing. The images are decoded and encoded here, synchronously on the
     * calling thread, and then an upload token is requested. urls, feedPictures and the resulting
     * lists are matched by index, so feedPictures needs at least one entry per url, each with a
     * non-null mark list, for the later step.
     */
    public void UserPublishFeed(final Context context, List<String> urls,
                                List<FeedPicture> feedPictures,
                                Integer maxHeight,
                                List<Tag> tags,
                                Byte anoymity,
                                String content,
                                User user,
                                OnRequestCompleteListener onRequestCompleteListener) {
        // Caching is turned off so each file is decoded fresh. considerExifParams makes the loader
        // apply the file's EXIF orientation, so the recorded sizes belong to the rotated image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        List<byte[]> smallBitmaps = new ArrayList<>();
        List<byte[]> bigBItmaps = new ArrayList<>();
        Bitmap bitmap = null;
        List<Integer> heights = new ArrayList<>();
        List<Integer> widths = new ArrayList<>();
        try {
            // add(i, ...) with i equal to the current size appends, which keeps the four lists
            // parallel: entry i of each belongs to urls.get(i).
            for (int i = 0; i < urls.size(); i++) {
                bitmap = ImageLoader.getInstance().
                        loadImageSync("file://" + urls.get(i), options);
                // Each image is encoded twice by Bitmap2byte, into a small and a big byte array.
                // These later become the "uuid.jpg" and "uuid_big.jpg" uploads.
                smallBitmaps.add(i, new Bitmap2byte().Bitmap2SmallBytes(bitmap));
                bigBItmaps.add(i, new Bitmap2byte().Bitmap2BigBytes(bitmap));
                // Height and width are the decoded bitmap's pixel sizes passed through
                // Dp2PxUtil.dip2px with the application context.
                heights.add(i, Dp2PxUtil.dip2px(context.getApplicationContext(),
                        bitmap.getHeight()));
                widths.add(i, Dp2PxUtil.dip2px(context.getApplicationContext(),
                        bitmap.getWidth()));
            }
        } catch (Exception e) {
            // Any exception while decoding or encoding ends the publish here: the listener gets
            // "-1" under PUBLISHFEED and no token is requested. The fields are not touched, so
            // publishBean keeps whatever value it had before.
            onRequestCompleteListener.OnRequestComplete(PUBLISHFEED, "-1");
            return;
        }
        // bitmap refers to the last image decoded in the loop. Everything the later steps need is
        // already held in the byte arrays and size lists.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // These fields must be set before the token request is sent, because OnRequestComplete
        // reads them as soon as the token arrives.
        this.publishBean = new PublishBean();
        publishBean.setMaxHeight(maxHeight);
        publishBean.setSmallBitmaps(smallBitmaps);
        publishBean.setFeedPictures(feedPictures);
        publishBean.setBigBitmaps(bigBItmaps);
        publishBean.setIsAnoymity(anoymity);
        publishBean.setTags(tags);
        publishBean.setHeights(heights);
        publishBean.setWidths(widths);
        publishBean.setContent(content);
        publishBean.setUser(user);

        this.onRequestCompleteListener = onRequestCompleteListener;

        // 先获取上传凭证，结果交给本类的 OnRequestComplete 处理
        HttpUtil.asyncGet(GETUSERTOKEN, new HttpResponseHandler(null, this) {

            @Override
            public void handleResponse(String jsonResult) {
                // Inside this handler, this.onRequestCompleteListener is the handler's listener,
                // which was given this FeedService in the constructor. A token therefore goes to
                // OnRequestComplete below with a null id, whereas
                // FeedService.this.onRequestCompleteListener in the other branch is the caller's
                // listener.
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    this.onRequestCompleteListener.OnRequestComplete(null, jsonResult);
                } else {
                    // The callers count only "-1" as a failed publish, so a timeout is sent as "-1".
                    FeedService.this.onRequestCompleteListener.OnRequestComplete(PUBLISHFEED, "-1");
                }
            }
        });
    }

    /**
     * Maps a file's EXIF orientation tag to degrees: 90, 180 or 270 for the three rotate tags. It
     * returns 0 for a normal orientation, for any other tag value, for a null or empty path, and
     * when reading the file throws.
     */
    @SuppressWarnings("unused")
    private int readPictureDegree(String path) {
        int degree = 0;
        if (TextUtils.isEmpty(path)) {
            return degree;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the result at error level under the tag "degree" for every non-empty path,
        // including the 0 results.
        Log.e("degree", "---------------->>>>>" + degree);
        return degree;
    }

    /**
     * Reads the cached followed-feed text from the "feed" table of the "medimage_db" database and
     * decodes it as a list of FeedCustomVO. It returns null when there is no row or when parsing
     * fails, because the parse exception is dropped.
     */
    public List<FeedCustomVO> FetchFeedFromDisk(Context context) {
        List<FeedCustomVO> feedVOs = null;

        DbUtil dbUtil = new DbUtil(context, "medimage_db");

        // 从数据库读取缓存的关注动态
        String lastFeeds = dbUtil.queryTable("feed");
        // The anonymous TypeToken subclass preserves the generic List<FeedCustomVO> type, which
        // erasure would strip from a plain class literal, so Gson can build FeedCustomVO elements.
        Type fetchType = new TypeToken<List<FeedCustomVO>>() {
        }.getType();
        // A null from queryTable means nothing is cached yet, and feedVOs then stays null.
        if (null != lastFeeds) {
            try {
                feedVOs = new Gson().fromJson(lastFeeds, fetchType);
            }catch(Exception e){

            }
        }
        // Runs on every path, because parse errors are caught above and cannot skip the close.
        dbUtil.close();

        return feedVOs;
    }

    /**
     * Posts pageNo and order. On success it writes the whole reply into the local "feed" row, then
     * decodes the reply as a UserFollowPage for the listener. The Context is held weakly and read
     * only when the reply arrives.
     */
    public void FetchFollowedFeed(final WeakReference<Context> context, String update, String pageNO, OnRequestCompleteListener onRequestCompleteListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNo", pageNO);
            jsonObject.put("order", update);
            // The try covers building the body, so a JSONException from the puts above means no
            // request is sent and the listener is never called.
            HttpUtil.asyncPost(GETFELLOWEDFEED, jsonObject.toString(),
                    new HttpResponseHandler(GETFELLOWEDFEED_ID, onRequestCompleteListener) {

                        @Override
                        public void handleResponse(String jsonResult) {
                            if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                                // 获取最新的关注动态，保存到本地
                                Log.i("FetchFollowedFeed", jsonResult);
                                DbUtil dbUtil = new DbUtil(context.get(), "medimage_db");
                                // Only one cached row is kept: the reply is inserted when the
                                // table has no row yet and otherwise overwrites the existing row,
                                // so the row holds the last reply written.
                                String lastFeeds = dbUtil.queryTable("feed");
                                if (null == lastFeeds) {
                                    dbUtil.insertValues(jsonResult, "feed");
                                } else {
                                    dbUtil.updateValues(jsonResult, "feed");
                                }
                                dbUtil.close();
                                Gson gson = new Gson();
                                Type type = new TypeToken<UserFollowPage>() {
                                }.getType();
                                // Decoding happens after the reply is cached, so the raw text is
                                // stored even if this parse throws, in which case the listener is
                                // not called.
                                UserFollowPage userFollowPage = gson.fromJson(jsonResult, type);
                                this.onRequestCompleteListener.OnRequestComplete(GETFELLOWEDFEED_ID, userFollowPage);

                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(GETFELLOWEDFEED_ID, "-1");
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as FetchFollowedFeed but on the paged endpoint. Only the reply's
     * feedCustomVOList field is cached, and the listener gets the raw reply text rather than a
     * decoded object.
     */
    public void FetchNewFollowedFeed(final WeakReference<Context> context, String update, String pageNO, OnRequestCompleteListener onRequestCompleteListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNo", pageNO);
            jsonObject.put("order", update);
            HttpUtil.asyncPost(GETNEWFELLOWEDFEED, jsonObject.toString(),
                    new HttpResponseHandler(GETNEWFELLOWEDFEED_ID, onRequestCompleteListener) {

                        @Override
                        public void handleResponse(String jsonResult) {
                            if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                                // 获取最新的关注动态，保存到本地
                                Log.i("FetchFollowedFeed", jsonResult);
                                // fastjson is used here only to extract feedCustomVOList, whose
                                // JSON text is what FetchFeedFromDisk later decodes as
                                // List<FeedCustomVO>. A reply without that field makes get return
                                // null, and toString then throws before anything is cached or
                                // reported.
                                com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(jsonResult.toString());
                                DbUtil dbUtil = new DbUtil(context.get(), "medimage_db");
                                String lastFeeds = dbUtil.queryTable("feed");
                                if (null == lastFeeds) {
                                    dbUtil.insertValues(jsonObject.get("feedCustomVOList").toString(), "feed");
                                } else {
                                    dbUtil.updateValues(jsonObject.get("feedCustomVOList").toString(), "feed");
                                }
                                dbUtil.close();
                                this.onRequestCompleteListener.OnRequestComplete(GETNEWFELLOWEDFEED_ID, jsonResult);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(GETNEWFELLOWEDFEED_ID, "-1");
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only an order value, taken from the date argument. The listener gets a decoded
     * FeedAllPageVO, or "-1" on timeout or failure, under GETALLFEED_ID.
     */
    public void GetAllFeed(String date, OnRequestCompleteListener onRequestCompleteListener) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order", date);
            HttpUtil.asyncPost(GETALLFEED, jsonObject.toString(),
                    new HttpResponseHandler(GETALLFEED_ID,
                            onRequestCompleteListener) {

                        @Override
                        public void handleResponse(String jsonResult) {
                            if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                                // DLog.e logs the whole reply text before it is decoded.
                                DLog.e(jsonResult);
                                Gson gson = new Gson();
                                FeedAllPageVO feedAllPageVO = gson.fromJson(jsonResult,
                                        FeedAllPageVO.class);
                                this.onRequestCompleteListener.OnRequestComplete(GETALLFEED_ID, feedAllPageVO);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(GETALLFEED_ID, "-1");
                            }
                        }
                    });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts pageNo and order to the fixed fetch path and reports a List<FeedVO> or "-1" under
     * FETCHFEED. The reply must be a JSON array for the list type to decode.
     */
    public void UserFetchFeed(String update, String pageNO, OnRequestCompleteListener onRequestCompleteListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNo", pageNO);
            jsonObject.put("order", update);
            HttpUtil.asyncPost(USERFETCHFEED, jsonObject.toString(), new HttpResponseHandler(FETCHFEED, onRequestCompleteListener) {

                @Override
                public void handleResponse(String jsonResult) {
                    if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                        List<FeedVO> feedVOs = null;
                        Gson gson = new Gson();
                        Type fetchType = new TypeToken<List<FeedVO>>() {
                        }.getType();
                        feedVOs = gson.fromJson(jsonResult, fetchType);
                        this.onRequestCompleteListener.OnRequestComplete(FETCHFEED, feedVOs);


                    } else {
                        this.onRequestCompleteListener.OnRequestComplete(FETCHFEED, "-1");
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only a time value. The handler is built with a null id, but the listener is told
     * FETCHFEED, the same id UserFetchFeed reports, so results from both methods arrive under one
     * id.
     */
    public void UserFetchFollowFeed(Context context, String time, OnRequestCompleteListener onRequestCompleteListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            HttpUtil.asyncPost(USERFETCHFOLLOWFEED, jsonObject.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {

                @Override
                public void handleResponse(String jsonResult) {
                    if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                        List<FeedVO> feedVOs = null;
                        Gson gson = new Gson();
                        Type fetchType = new TypeToken<List<FeedVO>>() {
                        }.getType();
                        feedVOs = gson.fromJson(jsonResult, fetchType);
                        this.onRequestCompleteListener.OnRequestComplete(FETCHFEED, feedVOs);


                    } else {
                        this.onRequestCompleteListener.OnRequestComplete(FETCHFEED, "-1");
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The try covers only the two puts, so the comment is posted even if one of them throws,
     * carrying whatever fields were already set. A successful reply decodes as a single CommentVO,
     * and "-1" and "TimeOut" reach the listener as separate strings.
     */
    public void UserComment(String feedUUid, String content, OnRequestCompleteListener onRequestCompleteListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedUuid", feedUUid);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.asyncPost(USERCOMMENT, jsonObject.toString(), new HttpResponseHandler(COMMENT, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CommentVO>() {
                        }.getType();
                        CommentVO commentVO = gson.fromJson(jsonResult, type);
                        this.onRequestCompleteListener.OnRequestComplete(COMMENT, commentVO);
                    } else {
                        this.onRequestCompleteListener.OnRequestComplete(COMMENT, "-1");
                    }
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(COMMENT, "TimeOut");
                }

            }
        });
    }

    /**
     * Sends a GET with both ids in the path; for example, voteuuid "v1" and optionUUID "o2" give
     * "/feed/vote/v1/option/o2/400.json". The reply decodes as a FeedVoteVO.
     */
    public void FeedVote(String voteuuid,String optionUUID,
                           OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(FEEDVOTE,voteuuid,optionUUID), new HttpResponseHandler(FEEDVOTE_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                Gson gson = new Gson();
                                FeedVoteVO feedVoteVO = gson.fromJson(jsonResult, FeedVoteVO.class);
                                this.onRequestCompleteListener.OnRequestComplete(FEEDVOTE_ID, feedVoteVO);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(FEEDVOTE_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(FEEDVOTE_ID,"TimeOut");
                        }

                    }
                });
    }

    /**
     * userDeleteComment
     *
     * @param feedUuid
     * @param CommentUuid
     */
    public void UserDeleteComment(String feedUuid, String CommentUuid, OnRequestCompleteListener onRequestCompleteListener) {
        // The path is built by concatenation; for example, "f1" and "c9" give
        // "/feed/f1/comment/c9/delete.json". The reply text is passed on unchanged, and timeouts
        // arrive as "TimeOut".
        HttpUtil.asyncGet("/feed/" + feedUuid + "/comment/" + CommentUuid + "/delete.json", new HttpResponseHandler(DELETECOMMENT, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        this.onRequestCompleteListener.OnRequestComplete(DELETECOMMENT, jsonResult);
                    } else {
                        this.onRequestCompleteListener.OnRequestComplete(DELETECOMMENT, "-1");
                    }
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(DELETECOMMENT, "TimeOut");
                }
            }
        });
    }

    /**
     * userCollectFeed
     *
     * @param feedUuid
     * @param onRequestCompleteListener
     */

    public void UserCollectFeed(String feedUuid, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet("/feed/" + feedUuid + "/favourite/add.json", new HttpResponseHandler(COLLECTFEED, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                // The body must be a plain integer. Any other text, including "TimeOut", counts
                // as failure. Only 1 counts as success.
                int result;
                try {
                    result = Integer.valueOf(jsonResult);
                } catch (NumberFormatException e) {
                    result = -1;
                }
                // Example: a body of "1" reports the success text. A body of "0", "-1", "TimeOut"
                // or " 1" with a leading space reports the failure text, because Integer.valueOf
                // does not trim.
                if (result == 1) {
                    this.onRequestCompleteListener.OnRequestComplete(COLLECTFEED, "收藏成功");
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(COLLECTFEED, "收藏失败");
                }
            }
        });
    }

    /**
     * 用户喜欢动态
     *
     * @param feedUUID
     * @param onRequestCompleteListener
     */
    public void UserLikeFeed(String feedUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // The path is USERLIKEFEED plus the id plus ".json"; for example, "/feed/like/f1.json".
        // Timeouts and "-1" both reach the listener as "-1", and any other body is passed on raw
        // under LIKEFEED.
        HttpUtil.asyncGet(USERLIKEFEED + feedUUID + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    this.onRequestCompleteListener.OnRequestComplete(LIKEFEED, jsonResult);
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(LIKEFEED, "-1");
                }
            }
        });
    }

    public void UserUnCollectFeed(String feedUuid, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet("/feed/" + feedUuid + "/favourite/delete.json", new HttpResponseHandler(UNCOLLECTFEED, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                int isSucceed;
                try {
                    isSucceed = Integer.valueOf(jsonResult);
                } catch (NumberFormatException e) {
                    isSucceed = -1;
                }
                // Unlike UserCollectFeed, success here is the integer 2. A body of "2" reports the
                // success text, while "1", any non-number or "TimeOut" reports the failure text.
                if (isSucceed == 2) {
                    this.onRequestCompleteListener.OnRequestComplete(UNCOLLECTFEED, "成功");
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(UNCOLLECTFEED, "失败");
                }
            }
        });
    }

    /**
     * 用户取消喜欢动态
     *
     * @param feedUUID
     * @param onRequestCompleteListener
     */
    public void UserUnlikeFeed(String feedUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // Mirrors UserLikeFeed on the unlike path and reports under UNLIKEFEED.
        HttpUtil.asyncGet(USERUNLIKEFEED + feedUUID + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    this.onRequestCompleteListener.OnRequestComplete(UNLIKEFEED, jsonResult);
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(UNLIKEFEED, "-1");
                }
            }
        });
    }

    /**
     * 用户分类查询动态
     *
     * @param time
     * @param category
     * @param onRequestCompleteListener
     */
    public void UserQueryFeed(String time, String category, OnRequestCompleteListener onRequestCompleteListener) {
        // The category goes into the path and the time into the body; for example, category "c3"
        // posts the time to "/feed/category/c3.json". Results arrive as a List<FeedVO> under
        // QUERYFEED.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            HttpUtil.asyncPost(USERQUERYFEED + category + ".json", jsonObject.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {

                @Override
                public void handleResponse(String jsonResult) {
                    if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                        List<FeedVO> feedVOs = null;
                        Gson gson = new Gson();
                        Type fetchType = new TypeToken<List<FeedVO>>() {
                        }.getType();
                        feedVOs = gson.fromJson(jsonResult, fetchType);
                        this.onRequestCompleteListener.OnRequestComplete(QUERYFEED, feedVOs);
                    } else {
                        this.onRequestCompleteListener.OnRequestComplete(QUERYFEED, "-1");
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The format arguments are the feed id followed by the offset, matching GETCOMMENTBYHOT. The
     * reply decodes as a List<CommentVO>, and a timeout is reported separately as "TimeOut".
     */
    public void GetHotComment(String feedUuid, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(GETCOMMENTBYHOT, feedUuid, offset), new HttpResponseHandler(GETCOMMENTBYHOT_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                List<CommentVO> commentVOs = null;
                                Gson gson = new Gson();
                                Type fetchType = new TypeToken<List<CommentVO>>() {
                                }.getType();
                                commentVOs = gson.fromJson(jsonResult, fetchType);
                                this.onRequestCompleteListener.OnRequestComplete(GETCOMMENTBYHOT_ID, commentVOs);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(GETCOMMENTBYHOT_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(GETCOMMENTBYHOT_ID,"TimeOut");
                        }

                    }
                });
    }

    /**
     * 点赞/喜欢某条动态评论
     * @param feedUuid
     * @param commentUUID
     * @param onRequestCompleteListener
     */
    public void LikeFeedComment(String feedUuid,String commentUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // LIKECOMMENT takes the feed id first and the comment id second. The reply is passed on as
        // raw text, and a timeout arrives as "TimeOut".
        HttpUtil.asyncGet(String.format(LIKECOMMENT, feedUuid,commentUUID), new HttpResponseHandler(LIKECOMMENT_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                // Without braces, the if covers only the Log.e line below it; the
                                // listener call after it runs whether debugging is on or not.
                                if (HttpUtil.isDebug)

                                    Log.e("LikeFeedComment", jsonResult);
                                this.onRequestCompleteListener.OnRequestComplete(LIKECOMMENT_ID, jsonResult);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(LIKECOMMENT_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(LIKECOMMENT_ID,"TimeOut");
                        }

                    }
                });
    }

    /**
     * 取消点赞/喜欢某条动态评论
     * @param feedUuid
     * @param commentUUID
     * @param onRequestCompleteListener
     */
    public void UnLikeFeedComment(String feedUuid,String commentUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // Same flow as LikeFeedComment on the unlike path, reporting under UNLIKECOMMENT_ID.
        HttpUtil.asyncGet(String.format(UNLIKECOMMENT, feedUuid,commentUUID), new HttpResponseHandler(UNLIKECOMMENT_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                if (HttpUtil.isDebug)

                                    Log.e("UnLikeFeedComment", jsonResult);
                                this.onRequestCompleteListener.OnRequestComplete(UNLIKECOMMENT_ID, jsonResult);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(UNLIKECOMMENT_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(UNLIKECOMMENT_ID,"TimeOut");
                        }

                    }
                });
    }

    /**
     * Fetches one feed's detail from the 300 path and decodes it as a FeedDetailVO.
     */
    public void GetFeedDetail(String feedUuid, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(FEEDDETAIL, feedUuid), new HttpResponseHandler(FEEDDETAIL_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                FeedDetailVO feedDetailVO = null;
                                Gson gson = new Gson();
                                feedDetailVO = gson.fromJson(jsonResult, FeedDetailVO.class);
                                // The same decoded object is delivered twice, first under
                                // DETAILFEED and then under FEEDDETAIL_ID, so a listener that
                                // handles both ids runs twice. Failures are reported only under
                                // FEEDDETAIL_ID.
                                this.onRequestCompleteListener.OnRequestComplete(DETAILFEED, feedDetailVO);
                                this.onRequestCompleteListener.OnRequestComplete(FEEDDETAIL_ID, feedDetailVO);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(FEEDDETAIL_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(FEEDDETAIL_ID,"TimeOut");
                        }

                    }
                });
    }
    /**
     * Same as GetFeedDetail but on the 330 path, and the result is delivered only once, under
     * NEWFEEDDETAIL_ID.
     */
    public void GetNewFeedDetail(String feedUuid, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(NEWFEEDDETAIL, feedUuid), new HttpResponseHandler(NEWFEEDDETAIL_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                FeedDetailVO feedDetailVO = null;
                                Gson gson = new Gson();
                                feedDetailVO = gson.fromJson(jsonResult, FeedDetailVO.class);
                                this.onRequestCompleteListener.OnRequestComplete(NEWFEEDDETAIL_ID, feedDetailVO);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(NEWFEEDDETAIL_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(NEWFEEDDETAIL_ID,"TimeOut");
                        }

                    }
                });
    }

    /**
     * Sends a GET to the notification view path for the feed. The reply text is passed on, with
     * timeouts and "-1" both becoming "-1".
     */
    public void CloseFeedNotify(String feedUUID, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(CLOSEFEEDNOTIFY, feedUUID), new HttpResponseHandler(CLOSEFEEDNOTIFY_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                            this.onRequestCompleteListener.OnRequestComplete(CLOSEFEEDNOTIFY_ID, jsonResult);
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(CLOSEFEEDNOTIFY_ID, "-1");
                        }
                    }
                });
    }

    /**
     * 用户查询动态评论
     *
     * @param offset
     * @param onRequestCompleteListener
     */
    public void UserQueryFeedComment(String feedUUid, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // The offset goes into the path as given; for example, "/feed/f1/comment/offset/20.json".
        // Comments come back as a List<CommentVO> under GETFEEDDETAILCOMMENT.
        HttpUtil.asyncGet("/feed/" + feedUUid + "/comment/offset/" + offset + ".json",
                new HttpResponseHandler(null, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                            List<CommentVO> commentVOs = null;
                            Gson gson = new Gson();
                            Type fetchType = new TypeToken<List<CommentVO>>() {
                            }.getType();
                            commentVOs = gson.fromJson(jsonResult, fetchType);
                            this.onRequestCompleteListener.OnRequestComplete(GETFEEDDETAILCOMMENT, commentVOs);
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(GETFEEDDETAILCOMMENT,
                                    "-1");
                        }
                    }
                });
    }
    /**
     * Same as UserQueryFeedComment but on the path ending in "/330.json", reporting under
     * GETFEEDMORECOMMENT_ID.
     */
    public void NewQueryFeedComment(String feedUUid, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet("/feed/" + feedUUid + "/comment/offset/" + offset + "/330.json",
                new HttpResponseHandler(null, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                            List<CommentVO> commentVOs = null;
                            Gson gson = new Gson();
                            Type fetchType = new TypeToken<List<CommentVO>>() {
                            }.getType();
                            commentVOs = gson.fromJson(jsonResult, fetchType);
                            this.onRequestCompleteListener.OnRequestComplete(GETFEEDMORECOMMENT_ID, commentVOs);
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(GETFEEDMORECOMMENT_ID, "-1");
                        }
                    }
                });
    }


    /**
     * 用户发现动态
     *
     * @param offset
     * @param onRequestCompleteListener
     */
    public void UserDiscoverFeed(String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // The path is USERDISCOVER plus the offset plus ".json"; for example, offset "0" gives
        // "/recommanded/feed/0.json". Each successful reply is logged at error level before it is
        // decoded into a List<FeedVO>.
        HttpUtil.asyncGet(USERDISCOVER + offset + ".json",
                new HttpResponseHandler(null, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                            Log.e("discover", jsonResult);
                            List<FeedVO> feedVOs = null;
                            Gson gson = new Gson();
                            Type fetchType = new TypeToken<List<FeedVO>>() {
                            }.getType();
                            feedVOs = gson.fromJson(jsonResult, fetchType);
                            this.onRequestCompleteListener.OnRequestComplete(USERDISCOVERID, feedVOs);
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(USERDISCOVERID, "-1");
                        }
                    }
                });
    }

    public void UserQueryAdmireList(String feedUUid, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // Fetches the liked-users list for a feed, paged by an offset in the path. It is decoded
        // as a List<UserProfile> and reported under GETADMIRELIST.
        HttpUtil.asyncGet("/feed/" + feedUUid + "/likedusers/" + offset + ".json",
                new HttpResponseHandler(null, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                            List<UserProfile> userProfiles = null;
                            Gson gson = new Gson();
                            Type fetchType = new TypeToken<List<UserProfile>>() {
                            }.getType();
                            userProfiles = gson.fromJson(jsonResult, fetchType);
                            this.onRequestCompleteListener.OnRequestComplete(GETADMIRELIST, userProfiles);
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(GETADMIRELIST, "-1");
                        }
                    }
                });
    }

    /**
     * 用户根据热门标签获取相应的动态
     *
     * @param offset
     * @param onRequestCompleteListener
     */
    public void GetFeedByTag(String offset, String tagId, OnRequestCompleteListener onRequestCompleteListener) {
        // GETFEEDBYTAG takes the tag first, so the arguments are swapped relative to this method's
        // parameters: offset "20" and tagId "7" give "/feed/hot/tag/7/offset/20.json".
        HttpUtil.asyncGet(String.format(GETFEEDBYTAG, tagId, offset),
                new HttpResponseHandler(GETFEEDBYTAG_ID, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                List<FeedVO> feedVOs = null;
                                Gson gson = new Gson();
                                Type fetchType = new TypeToken<List<FeedVO>>() {
                                }.getType();
                                feedVOs = gson.fromJson(jsonResult, fetchType);
                                this.onRequestCompleteListener.OnRequestComplete(GETFEEDBYTAG_ID,
                                        feedVOs);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(GETFEEDBYTAG_ID, "-1");
                            }
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(GETFEEDBYTAG_ID,"TimeOut");
                        }
                    }
                });
    }

    /**
     * POST form of a tag lookup: the tag id goes in the path and the time in the body, and results
     * arrive as a List<FeedVO> under TAGFEED.
     */
    public void UserTagFeed(String time, String tagId, OnRequestCompleteListener onRequestCompleteListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            HttpUtil.asyncPost(USERTAGFEED + tagId + ".json", jsonObject.toString(),
                    new HttpResponseHandler(null, onRequestCompleteListener) {

                        @Override
                        public void handleResponse(String jsonResult) {
                            if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                                List<FeedVO> feedVOs = null;
                                Gson gson = new Gson();
                                Type fetchType = new TypeToken<List<FeedVO>>() {
                                }.getType();
                                feedVOs = gson.fromJson(jsonResult, fetchType);
                                this.onRequestCompleteListener.OnRequestComplete(TAGFEED, feedVOs);
                            } else {
                                this.onRequestCompleteListener.OnRequestComplete(TAGFEED, "-1");
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends content and offset in the body. The request still goes out if a put throws, because
     * the try ends before the post. Successful replies are printed to standard output before
     * decoding.
     */
    public void UserSearchFeed(String content, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.asyncPost(SEARCHFEED, jsonObject.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        System.out.println("------------>" + jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<FeedVO>>() {
                        }.getType();
                        List<FeedVO> feedVOs = gson.fromJson(jsonResult, type);
                        this.onRequestCompleteListener.OnRequestComplete(USERSEARCHFEED, feedVOs);
                    } else {
                        this.onRequestCompleteListener.OnRequestComplete(USERSEARCHFEED, "-1");
                    }
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(USERSEARCHFEED, "TimeOut");
                }

            }
        });

    }

    /**
     * The body keys spell UUID in upper case (replyUserUUID, feedUUID), unlike UserComment's
     * feedUuid. The reply decodes as a CommentVO under REPLY.
     */
    public void UserReply(String replyUserUUID, String feedUUID, String content,
                          OnRequestCompleteListener onRequestCompleteListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("replyUserUUID", replyUserUUID);
            jsonObject.put("feedUUID", feedUUID);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.asyncPost(USERREPLY, jsonObject.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentVO>() {
                    }.getType();
                    CommentVO commentVO = gson.fromJson(jsonResult, type);
                    this.onRequestCompleteListener.OnRequestComplete(REPLY, commentVO);
                } else {
                    this.onRequestCompleteListener.OnRequestComplete(REPLY, "-1");
                }
            }
        });

    }


    /**
     * Only a body exactly equal to "true" counts as success, which is reported as "1". "false",
     * "TimeOut", "-1" or any other text is reported as "-1".
     */
    public void deleteFeed(String feedUUID, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(USERDELETEFEED, feedUUID),
                new HttpResponseHandler(null, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                        if ("true".equals(jsonResult)) {
                            this.onRequestCompleteListener.OnRequestComplete(DELETEFEED, "1");
                        } else {
                            this.onRequestCompleteListener.OnRequestComplete(DELETEFEED, "-1");
                        }
                    }
                });
    }

    // 收到上传凭证后上传图片并发布动态
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The id is not checked: every call here is treated as the token reply for
        // UserPublishFeed, and the object's text is used as the token. publishBean must already be
        // set, which UserPublishFeed does before it requests the token.
        final String token = object.toString();
        final String[] smallurls = new String[this.publishBean.getSmallBitmaps().size()];
        // Also sized from the small list, because UserPublishFeed fills both byte lists with one
        // entry per image.
        final String[] bigurls = new String[this.publishBean.getSmallBitmaps().size()];
        final FeedVO feedVO = new FeedVO();
        // One count per upload plus one for building the feed below.
        final AtomicInteger pending = new AtomicInteger(smallurls.length * 2 + 1);
        // Set by any upload that reports failure, and read only by the call that brings pending
        // down to zero.
        final AtomicBoolean uploadFailed = new AtomicBoolean(false);
        // Example with three images: pending starts at 7, and six upload callbacks plus the final
        // call below each take one count. Whichever of those seven calls comes last sends the
        // feed.
        for (int i = 0; i < publishBean.getSmallBitmaps().size(); i++) {
            // One random uuid names both copies of an image, "uuid.jpg" for the small copy and
            // "uuid_big.jpg" for the big one, so the two copies pair up by key.
            final String uuid = CreateUUID.getUUID();
            // position is a final copy of i for use in the callback, because the anonymous class
            // cannot read the changing loop variable.
            final int position = i;
            smallurls[i] = uuid + ".jpg";
            // Each upload gets its own UploadManager from HttpUtil, and both uploads for an image
            // start before the loop moves on, so all uploads may be in flight at once.
            UploadManager smallUploadManager = HttpUtil.newUploadManager();
            // put receives the small byte array, the key and the token. The trailing null passes
            // no upload options.
            smallUploadManager.put(publishBean.getSmallBitmaps().get(i), uuid + ".jpg", token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // The small key is already stored in smallurls, so this callback only reports
                    // whether the upload succeeded.
                    uploadDone(info.isOK(), pending, uploadFailed, feedVO);
                }
            }, null);
            UploadManager bigUploadManager = HttpUtil.newUploadManager();
            bigUploadManager.put(publishBean.getBigBitmaps().get(i), uuid + "_big.jpg", token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Stores the key that the big upload reports, at this image's index.
                    bigurls[position] = key;
                    uploadDone(info.isOK(), pending, uploadFailed, feedVO);
                }
            }, null);
        }
        // Built while the uploads may still be running. The pictures refer to the small keys
        // chosen above, not to anything the uploads return.
        List<FeedPicture> feedPictures = new ArrayList<>();
        for (int j = 0; j < smallurls.length; j++) {
            FeedPicture feedPicture = new FeedPicture();
            feedPicture.setPictureUrl(smallurls[j]);
            feedPicture.setHeight(publishBean.getHeights().get(j));
            feedPicture.setWidth(publishBean.getWidths().get(j));
            // The picture is given the caller's own mark list, and the loop then sets each mark's
            // pictureIndex to j and its align to 1, so those changes appear in the list that is
            // sent. A null mark list would throw in the loop.
            feedPicture.setMarkList(publishBean.getFeedPictures().get(j).getMarkList());
            for (FeedMark mark : publishBean.getFeedPictures().get(j).getMarkList()) {
                mark.setPictureIndex(j);
                mark.setAlign((byte) 1);
            }
            feedPictures.add(feedPicture);
        }

        // These fields are set before the last uploadDone call below, and pending cannot reach
        // zero without that call, so the feed is never posted with these fields unset.
        feedVO.setImages(feedPictures);
        feedVO.setContent(publishBean.getContent());
        feedVO.setTags(publishBean.getTags());
        feedVO.setIsAnonymity(publishBean.getIsAnoymity());
        feedVO.setPictureMaxHeight(publishBean.getMaxHeight());
        feedVO.setUser(publishBean.getUser());
        // This call takes the extra count. With no images, pending starts at 1, so this call alone
        // posts the feed with an empty picture list.
        uploadDone(true, pending, uploadFailed, feedVO);
    }

    // Called once per finished upload and once after the feed is built. The publish request goes
    // out after every upload has finished, and only if all succeeded. It carries object keys, not
    // image bytes.
    private void uploadDone(boolean ok, AtomicInteger pending, AtomicBoolean failed, FeedVO feedVO) {
        // The failure is recorded before the count drops, so the call that reaches zero sees every
        // failure reported before it.
        if (!ok) {
            failed.set(true);
        }
        // decrementAndGet is atomic, so exactly one call sees zero even if callbacks run on
        // different threads; every other call returns here.
        if (pending.decrementAndGet() != 0) {
            return;
        }
        // If any upload failed, no feed is posted: the bean is cleared and dropped, and the saved
        // listener gets "-1" under PUBLISHFEED.
        if (failed.get()) {
            publishBean.clearData();
            publishBean = null;
            onRequestCompleteListener.OnRequestComplete(PUBLISHFEED, "-1");
            return;
        }
        // The body is feedVO serialised by Gson, whose pictures name the small uploaded keys.
        HttpUtil.asyncPost(USERPUBLISHFEED, new Gson().toJson(feedVO), new HttpResponseHandler(null, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                // Either way the publish ends here. The bean is cleared and the field set to null
                // before the listener gets the result, which is the raw reply on success or "-1"
                // on timeout or failure.
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.i("publishFeed", jsonResult);
                    publishBean.clearData();
                    publishBean = null;
                    this.onRequestCompleteListener.OnRequestComplete(PUBLISHFEED, jsonResult);
                } else {
                    publishBean.clearData();
                    publishBean = null;
                    this.onRequestCompleteListener.OnRequestComplete(PUBLISHFEED, "-1");
                }
            }
        });
    }

}
