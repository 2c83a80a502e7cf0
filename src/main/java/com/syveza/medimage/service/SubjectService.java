package com.syveza.medimage.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.bean.SubjectPublishBean;
import com.syveza.medimage.bean.dao.entity.SubjectFeedCommentPic;
import com.syveza.medimage.bean.dao.entity.SubjectFeedImage;
import com.syveza.medimage.bean.dao.entity.SubjectItemPage;
import com.syveza.medimage.bean.dao.entity.SubjectPage;
import com.syveza.medimage.bean.vo.SubjectFeedCommentVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.SubjectPageVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.utils.Bitmap2byte;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.DLog;
import com.syveza.medimage.utils.FileSizeUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectService implements OnRequestCompleteListener{
    /**
     * Each constant is its own RequestID instance and is passed as the first argument of
     * OnRequestComplete, letting one listener tell apart the calls that answer it; the constant a
     * listener receives is the one each handler passes to OnRequestComplete, which is not always
     * the one given to the HttpResponseHandler constructor.
     */
    public  static final RequestID SUBJECT_PAGE_ID = new RequestID();
    public  static final RequestID SUBJECT_PAGE_LIST_ID = new RequestID();
    public  static final RequestID SUBJECTREPORT_ID = new RequestID();

    public  static final RequestID SUBJECT_ID = new RequestID();
    public  static final RequestID SUBJECTONE_ID = new RequestID();
    public  static final RequestID SUBJECTMORE_ID = new RequestID();
    public  static final RequestID SUBJECTSEND_ID = new RequestID();
    public  static final RequestID FEEDDETAIL_ID = new RequestID();
    public  static final RequestID NEWFEEDDETAIL_ID = new RequestID();
    public  static final RequestID FEEDLIKE_ID = new RequestID();
    public  static final RequestID FEEDUNLIKE_ID = new RequestID();
    public  static final RequestID FEEDDELETE_ID = new RequestID();
    public  static final RequestID FEEDCOMMENT_ID = new RequestID();
    public  static final RequestID NEWFEEDCOMMENT_ID = new RequestID();
    public  static final RequestID SUBJECTUSER_ID = new RequestID();
    public  static final RequestID NEWSUBJECTUSER_ID = new RequestID();
    public  static final RequestID DELETECOMMENT_ID = new RequestID();
    public  static final RequestID FEEDALLCOMMENT_ID = new RequestID();
    public  static final RequestID COMMENTLIKE_ID = new RequestID();
    public  static final RequestID COMMENTUNLIKE_ID = new RequestID();
    public  static final RequestID TOKEN_ID = new RequestID();
    /**
     * Paths are templates whose %s slots String.format fills in argument order; for example
     * SUBJECTMORE with "abc" and "20" becomes "/subject/feed/abc/20.json". Templates without %s
     * come back unchanged from String.format.
     */
    private final String SUBJECT_PAGE = "/subject/feed/page.json";//获取首页
    private final String SUBJECT_PAGE_LIST = "/subject/feed/offset/%s.json";//获取首页列表
    private final String SUBJECT = "/subject/page.json";//获取中心主题
    private final String SUBJECTONE = "/subject/%s/page.json";//获取单个主题
    private final String SUBJECTMORE = "/subject/feed/%s/%s.json";//加载更多
    private final String SUBJECTSEND = "/subject/feed/publish.json";//发表主题
    private final String FEEDDETAIL = "/subject/feed/%s/detail.json";//获取任务详情
    private final String NEWFEEDDETAIL = "/subject/feed/%s/detail/330.json";//获取任务详情(含有表情)
    private final String FEEDLIKE = "/subject/feed/%s/like.json";//喜欢
    private final String FEEDUNLIKE = "/subject/feed/%s/unlike.json";//取消喜欢
    private final String FEEDDELETE = "/subject/feed/%s/delete.json";//删除主题任务
    private final String FEEDCOMMENT = "/subject/feed/comment.json";//发表评论
    private final String SUBJECTUSER = "/subject/feed/%s/comment/%s.json";//获取所有评论(不含有表情)
    private final String NEWSUBJECTUSER = "/subject/feed/%s/comment/%s/330.json";//获取所有评论(含有表情)
    private final String DELETECOMMENT = "/subject/feed/%s/comment/%s/delete.json";//删除评论
    private final String FEEDALLCOMMENT = "/subject/feed/user/%s/%s.json";//获取用户所有的主题任务
    private final String COMMENTLIKE = "/subject/comment/%s/like.json";//给评论点赞
    private final String COMMENTUNLIKE = "/subject/comment/%s/unlike.json";//给评论取消点赞
    private final String GETUSERTOKEN ="/common/subject/token.json";//获取图片上传token
    private final String SUBJECTREPORT="/common/report/feed/s-%s.json";//主题任务举报
    private final String NEWFEEDCOMMENT="/subject/feed/comment/330.json";//发表评论(含表情)
    /**
     * Holds the encoded images and feed fields between SendSubjectFeed and OnRequestComplete; it
     * is replaced on every SendSubjectFeed call and read again when the token arrives, so it must
     * be set before OnRequestComplete runs.
     */
    private SubjectPublishBean subjectPublishBean=null;
    /**
     * The caller's listener for the image-publishing path, stored only when SendSubjectFeed has
     * images; OnRequestComplete and uploadDone report through it because they run later from
     * callbacks that cannot reach the original parameter. If it is still null when they report,
     * the call throws NullPointerException.
     */
    private OnRequestCompleteListener onRequestCompleteListener=null;

    /**
     * Fetches the feed home page and delivers a SubjectPageVO under SUBJECT_PAGE_ID; a body of
     * "-1" or "TimeOut" is passed on unchanged as that String.
     */
    public void getSubjectPage(OnRequestCompleteListener onRequestCompleteListener) {

        HttpUtil.asyncGet(String.format(SUBJECT_PAGE), new HttpResponseHandler(SUBJECT_PAGE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                // Timeout is tested before "-1", so the listener can tell the two failures apart;
                // the body must be non-null because equals is called on it.
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        // Writes the whole response body to the debug log before parsing.
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass records the target type for Gson; a
                        // body that is not valid JSON for it makes fromJson throw inside the
                        // handler, and no listener call follows.
                        Type type = new TypeToken<SubjectPageVO>() {
                        }.getType();
                        SubjectPageVO subjectPages = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SUBJECT_PAGE_ID, subjectPages);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SUBJECT_PAGE_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECT_PAGE_ID, "TimeOut");
                }

            }
        });
    }
    /**
     * Loads the next page of home feeds from offset, for example offset "40" requests
     * "/subject/feed/offset/40.json", and delivers a List of SubjectFeedVO under
     * SUBJECT_PAGE_LIST_ID.
     */
    public void getSubjectList(String  offset,OnRequestCompleteListener onRequestCompleteListener) {

        HttpUtil.asyncGet(String.format(SUBJECT_PAGE_LIST,offset), new HttpResponseHandler(SUBJECT_PAGE_LIST_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        // The list element type has to be captured through TypeToken; with a plain
                        // List class Gson would fill the list with generic maps instead of
                        // SubjectFeedVO objects.
                        Type type = new TypeToken<List<SubjectFeedVO>>() {
                        }.getType();
                        List<SubjectFeedVO> subjectPages = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SUBJECT_PAGE_LIST_ID, subjectPages);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SUBJECT_PAGE_LIST_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECT_PAGE_LIST_ID, "TimeOut");
                }

            }
        });
    }

    /*****
     * 获取主题首页
     *****/
    public void SubjectPage( OnRequestCompleteListener onRequestCompleteListener) {

        // Fetches the central subject page as a SubjectPage; the path has no placeholders, so it
        // is passed without formatting.
        HttpUtil.asyncGet(SUBJECT, new HttpResponseHandler(SUBJECT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.e("SubjectPage", jsonResult.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<SubjectPage>() {
                        }.getType();
                        SubjectPage subjectPages = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SUBJECT_ID, subjectPages);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SUBJECT_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECT_ID, "TimeOut");
                }
            }
        });
    }

    /****
     * 获取主题的指定页面数据
     ******/
    public void GetSubjectFeed( String subjec_theme, final OnRequestCompleteListener onRequestCompleteListener) {
        // Unlike the home-page calls, timeout and server failure are merged here: the listener
        // gets "-1" for both and never "TimeOut". The parsed SubjectItemPage is reported under
        // SUBJECTONE_ID.
        HttpUtil.asyncGet(String.format(SUBJECTONE, subjec_theme), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.e("SomeonePage", jsonResult.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<SubjectItemPage>() {
                    }.getType();
                    SubjectItemPage someSubjecPage = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(SUBJECTONE_ID, someSubjecPage);
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECTONE_ID, "-1");
                }
            }
        });
    }

    /********
     *从主题中获取更多数据
     *******/
    public void GetSubjectMoreFeed( String subjec_theme, String offset, final OnRequestCompleteListener onRequestCompleteListener) {
        // subjec_theme fills the first slot and offset the second, so ("news", "10") requests
        // "/subject/feed/news/10.json"; the result is a List of SubjectFeedVO, with timeout also
        // reported as "-1".
        HttpUtil.asyncGet(String.format(SUBJECTMORE, subjec_theme, offset), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SubjectFeedVO>>() {
                    }.getType();
                    List<SubjectFeedVO> subjectFeeds = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(SUBJECTMORE_ID, subjectFeeds);
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECTMORE_ID, "-1");
                }
            }
        });
    }
    /**********
     * 发表主题(带表情)
     * @param subject_theme 主题类型
     * @param title   内容
     * @param type  类型
     * @param picType 图片类型
     * @param string 图片地址
     **************/
    public void SendSubjectWithEmotion(String subject_theme, String title, int  type, int picType,String[] string, final OnRequestCompleteListener onRequestCompleteListener) {
        // string holds image addresses already on the server, so nothing is uploaded here; it must
        // not be null, and an empty array posts a feed with an empty image list. Every entry gets
        // the same picType narrowed to byte, so values outside -128..127 wrap, e.g. 200 becomes
        // -56.
        List<SubjectFeedImage> feedPictures = new ArrayList<>();
        for (int j = 0; j < string.length; j++) {
            SubjectFeedImage feedPicture = new SubjectFeedImage();
            feedPicture.setType((byte)picType);
            feedPicture.setImage(string[j]);
            feedPictures.add(feedPicture);
        }
        SubjectFeedVO subjectFeedVO = new SubjectFeedVO();
        subjectFeedVO.setSubjectType(subject_theme);
        subjectFeedVO.setContent(title);
        // type is narrowed to byte the same way as picType.
        subjectFeedVO.setType((byte)type);
        subjectFeedVO.setImages(feedPictures);
        // The feed is serialized with Gson and posted; the listener receives the raw response body
        // under SUBJECTSEND_ID, or "-1" or "TimeOut".
        HttpUtil.asyncPost(SUBJECTSEND,
                new Gson().toJson(subjectFeedVO), new HttpResponseHandler(FEEDCOMMENT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "TimeOut");
                }
            }
        });
    }
    /***********
     * 发表主题
     * @param  subject_type 主题类型
     * @param  title   内容
     * @param  type 类型
     * @param map  图片路径
     * @param picType 图片类型
     **/
    public void SendSubjectFeed(String subject_type, String title, int  type, int picType,List<String> map, final OnRequestCompleteListener onRequestCompleteListener) {
        // Encoded images in the same order as the paths in map; bitmaps.add(i, …) always appends,
        // because i equals the list size on each pass.
        List<byte[]> bitmaps=new ArrayList<>();//参数添加需要发送的图片
        // Any exception while loading or encoding ends the loop, and the failure is reported as
        // "-1" without publishing the feed.
        try {
            if (map!=null&&map.size() > 0) {
                // No memory or disk caching, so each path is decoded fresh; EXIF orientation is
                // applied and pixels use 32-bit ARGB before encoding.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(false)
                        .cacheInMemory(false)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();
                for (int i = 0; i < map.size(); i++) {
                    // loadImageSync blocks the calling thread until the file is decoded, so this
                    // method does its image work on whatever thread calls it.
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(map.get(i), options);
                    // 大于2MB的图片压缩得更小
                    if (FileSizeUtil.getFileOrFilesSize(map.get(i), FileSizeUtil.SIZETYPE_MB) > 2) {
                        bitmaps.add(i, new Bitmap2byte().Bitmap2SmallBytes(bitmap));
                    } else {
                        bitmaps.add(i, new Bitmap2byte().Bitmap2NormalBytes(bitmap));
                    }
                }
            }
        }catch(Exception e){
            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "-1");
            return;
        }
        // A new bean replaces any earlier one; its bitmaps list is what OnRequestComplete later
        // uploads.
        subjectPublishBean=new SubjectPublishBean();
        subjectPublishBean.setContent(title);
        subjectPublishBean.setType(type);
        subjectPublishBean.setSubjectType(subject_type);
        subjectPublishBean.setBitmaps(bitmaps);
        subjectPublishBean.setPicType(picType);
        // With images, publishing waits for an upload token; the handler gets this service as its
        // listener, and OnRequestComplete in this class continues the flow from a token string.
        if(map!=null&&map.size()!=0){
            // Saved before the request starts so the later stages can report to the caller.
            this.onRequestCompleteListener=onRequestCompleteListener;
            HttpUtil.asyncGet(GETUSERTOKEN, new HttpResponseHandler(null, this) {
                @Override
                public void handleResponse(String jsonResult) {

                    if (!jsonResult.equals("TimeOut")) {
                        if (!jsonResult.equals("-1")) {
                            Log.e("publishSubject", "upload token received");
                            // The token body is passed with a null RequestID; OnRequestComplete in
                            // this class never reads its requestID argument.
                            onRequestCompleteListener.OnRequestComplete(null, jsonResult);
                        } else {
                            // Token failures are reported under TOKEN_ID rather than
                            // SUBJECTSEND_ID.
                            onRequestCompleteListener.OnRequestComplete(TOKEN_ID, "-1");
                        }
                    } else {
                        onRequestCompleteListener.OnRequestComplete(TOKEN_ID, "TimeOut");
                    }
                }
            });
        }else{

            // Without images the feed is posted at once with an empty image list and no token
            // request, and the listener field is left untouched.
            List<SubjectFeedImage> feedPictures = new ArrayList<>();
            SubjectFeedVO subjectFeedVO = new SubjectFeedVO();
            subjectFeedVO.setSubjectUuid(subjectPublishBean.getSubjectUuid());
            subjectFeedVO.setSubjectType(subjectPublishBean.getSubjectType());
            subjectFeedVO.setContent(subjectPublishBean.getContent());
            // getType returns an Integer that is unboxed and then narrowed to byte, as in
            // SendSubjectWithEmotion.
            subjectFeedVO.setType((byte) subjectPublishBean.getType().intValue());
            subjectFeedVO.setImages(feedPictures);
            // Same result handling as SendSubjectWithEmotion: raw body, "-1" or "TimeOut" under
            // SUBJECTSEND_ID.
            HttpUtil.asyncPost(SUBJECTSEND,
                    new Gson().toJson(subjectFeedVO), new HttpResponseHandler(FEEDCOMMENT_ID, onRequestCompleteListener) {
                @Override
                public void handleResponse(String jsonResult) {
                    if (!jsonResult.equals("TimeOut")) {
                        if (!jsonResult.equals("-1")) {
                            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, jsonResult);
                        } else {
                            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "-1");
                        }
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "TimeOut");
                    }
                }
            });
        }
    }

    /*******
     **获取主题任务详情
     *******/
    public void SubjectFeedDetail( String subjectFeedUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // Fetches one feed and delivers a parsed SubjectFeedVO under FEEDDETAIL_ID; timeout and
        // failure both arrive as "-1".
        HttpUtil.asyncGet(String.format(FEEDDETAIL, subjectFeedUuid), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.e("SubjectDetail", jsonResult.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<SubjectFeedVO>() {
                    }.getType();
                    SubjectFeedVO subjectRecommend = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(FEEDDETAIL_ID, subjectRecommend);
                } else {
                    onRequestCompleteListener.OnRequestComplete(FEEDDETAIL_ID, "-1");
                }
            }
        });
    }
    /*******
     **获取主题任务详情(含有表情)
     *******/
    public void NewSubjectFeedDetail(String subjectFeedUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // Same as SubjectFeedDetail but on the other detail path and reported under
        // NEWFEEDDETAIL_ID.
        HttpUtil.asyncGet(String.format(NEWFEEDDETAIL, subjectFeedUuid), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.e("NewSubjectDetail", jsonResult.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<SubjectFeedVO>() {
                    }.getType();
                    SubjectFeedVO subjectRecommend = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(NEWFEEDDETAIL_ID, subjectRecommend);
                } else {
                    onRequestCompleteListener.OnRequestComplete(NEWFEEDDETAIL_ID, "-1");
                }
            }
        });
    }
    /*******
     *  主题任务 点赞
     ******/
    public void SubjectFeedLike( String subjectFeedUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // Reports a fixed message String under FEEDLIKE_ID rather than the body: the success
        // message only when the body is the integer 1, the failure message otherwise.
        HttpUtil.asyncGet(String.format(FEEDLIKE, subjectFeedUuid), new HttpResponseHandler(FEEDLIKE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                boolean liked;
                try {
                    // "1" gives success; "0" or "-1" parse but differ from 1, while "TimeOut", an
                    // empty body or one with spaces throws NumberFormatException, so all of those
                    // report failure. The Integer is unboxed for the comparison.
                    liked = Integer.valueOf(jsonResult) == 1;
                } catch (NumberFormatException e) {
                    liked = false;
                }
                if (liked) {
                    Log.e("subjectLike", "success");
                    onRequestCompleteListener.OnRequestComplete(FEEDLIKE_ID, "点赞成功");
                } else {
                    Log.e("subjectLike", "defeat");
                    onRequestCompleteListener.OnRequestComplete(FEEDLIKE_ID,"点赞失败");
                }
            }
        });
    }
    /*******
     * 主题任务 取消点赞
     *****/
    public void SubjectFeedUnlike( String subjectFeedUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // Forwards the raw body on success; timeout and failure both become "-1".
        HttpUtil.asyncGet(String.format(FEEDUNLIKE, subjectFeedUuid), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.e("subjectUnLike", "success");
                    onRequestCompleteListener.OnRequestComplete(FEEDUNLIKE_ID, jsonResult);
                } else {
                    Log.e("subjectUnLike", "defeat");
                    onRequestCompleteListener.OnRequestComplete(FEEDUNLIKE_ID, "-1");
                }
            }
        });
    }

    /*****
     * 删除主题
     * *****/
    public void SubjectFeedDelete( String subjectFeedUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // The listener gets the raw body under FEEDDELETE_ID, or "-1" for either failure.
        HttpUtil.asyncGet(String.format(FEEDDELETE,  subjectFeedUuid), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if ((!jsonResult.equals("TimeOut"))&&(!jsonResult.equals("-1"))) {
                    onRequestCompleteListener.OnRequestComplete(FEEDDELETE_ID, jsonResult);
                } else {
                    onRequestCompleteListener.OnRequestComplete(FEEDDELETE_ID, "-1");
                }
            }
        });
    }
    /*******
     * 任务举报
     ******/
    public void SubjectFeedRepot(String subjectFeedUuid,final OnRequestCompleteListener onRequestCompleteListener){
        // The id goes after the "s-" prefix, so "abc" requests "/common/report/feed/s-abc.json";
        // the result is the raw body or "-1".
        HttpUtil.asyncGet(String.format(SUBJECTREPORT,subjectFeedUuid), new HttpResponseHandler(SUBJECTREPORT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if(!jsonResult.equals("TimeOut")&&!jsonResult.equals("-1")){
                    onRequestCompleteListener.OnRequestComplete(SUBJECTREPORT_ID,jsonResult);
                }else{
                    onRequestCompleteListener.OnRequestComplete(SUBJECTREPORT_ID,"-1");
                }
            }
        });
    }
    /*****
     * 主题任务评论
     * @param subjectFeedUuid
     * @param content*/
    public void SubjectFeedComment( String subjectFeedUuid,  String content, final OnRequestCompleteListener onRequestCompleteListener) {

        // Built with org.json rather than Gson; a null content removes the key instead of storing
        // null, so the server then receives only subjectFeedUuid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subjectFeedUuid",subjectFeedUuid);
            jsonObject.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is parsed into one SubjectFeedCommentVO under FEEDCOMMENT_ID; failure
        // strings pass through unchanged.
        HttpUtil.asyncPost(FEEDCOMMENT, jsonObject.toString(), new HttpResponseHandler(FEEDCOMMENT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<SubjectFeedCommentVO>() {
                        }.getType();
                        SubjectFeedCommentVO subjectFeedCommentVO = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(FEEDCOMMENT_ID, subjectFeedCommentVO);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(FEEDCOMMENT_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(FEEDCOMMENT_ID, "TimeOut");
                }
            }
        });
    }
    /*********
     * 主题任务评论(可带图片和表情)
     * @param subjectUuid 主题任务UUID
     * @param strings 图片地址
     * @param content 内容
     * @param type 图片类型
     *****/
    public void SubjectCommentWithEmo(String subjectUuid, String content, String[] strings, int type, final OnRequestCompleteListener onRequestCompleteListener) {
        // Builds the comment as a SubjectFeedCommentVO serialized with Gson, unlike
        // SubjectFeedComment, which builds the JSON by hand.
        SubjectFeedCommentVO subjectFeedCommentVO = new SubjectFeedCommentVO();
        subjectFeedCommentVO.setSubjectFeedUuid(subjectUuid);
        subjectFeedCommentVO.setContent(content);
        // A null array leaves images unset, giving a text-only comment; an empty array sets an
        // empty list. Every picture shares type narrowed to byte.
        if (null!=strings){
            List<SubjectFeedCommentPic> feedPictures = new ArrayList<>();
            for (int j = 0; j < strings.length; j++) {
                SubjectFeedCommentPic feedPicture = new SubjectFeedCommentPic();
                feedPicture.setType((byte)type);
                feedPicture.setImageUrl(strings[j]);
                feedPictures.add(feedPicture);
            }
            subjectFeedCommentVO.setImages(feedPictures);
        }

        // The result is the raw body under NEWFEEDCOMMENT_ID, or "-1" or "TimeOut".
        HttpUtil.asyncPost(NEWFEEDCOMMENT, new Gson().toJson(subjectFeedCommentVO), new HttpResponseHandler(NEWFEEDCOMMENT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(NEWFEEDCOMMENT_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(NEWFEEDCOMMENT_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(NEWFEEDCOMMENT_ID, "TimeOut");
                }
            }
        });

    }
    /******
     * 获取该主题任务所有评论(不含表情)
     * @param subjectFeedUuid 主题任务UUid
     * @param string 加载标识
     **/
    public void QuerySubjectFeedComment(String subjectFeedUuid, String string, final OnRequestCompleteListener onRequestCompleteListener) {
        // string fills the second path slot as the paging marker, e.g. ("f1", "0") requests
        // "/subject/feed/f1/comment/0.json"; the list of SubjectFeedCommentVO comes back under
        // SUBJECTUSER_ID, with timeout folded into "-1".
        HttpUtil.asyncGet(String.format(SUBJECTUSER, subjectFeedUuid, string), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.e("Comment------------", jsonResult.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SubjectFeedCommentVO>>() {
                    }.getType();
                    List<SubjectFeedCommentVO> subjectFeedCommentV0s = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(SUBJECTUSER_ID, subjectFeedCommentV0s);
                } else {
                    onRequestCompleteListener.OnRequestComplete(SUBJECTUSER_ID, "-1");
                }
            }
        });
    }
    /*****
     * 获取主题中所要有的评论(含有表情)
     * @param  subjectFeedUuid 主题的Uuid
     * @param  string 加载标识
     * */

    public void NewQuerySubjectFeedComment( String subjectFeedUuid, String string, final OnRequestCompleteListener onRequestCompleteListener) {
        // Same parsing as QuerySubjectFeedComment on the other comment path, reported under
        // NEWSUBJECTUSER_ID.
        HttpUtil.asyncGet(String.format(NEWSUBJECTUSER, subjectFeedUuid, string), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Log.e("Comment------------", jsonResult.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SubjectFeedCommentVO>>() {
                    }.getType();
                    List<SubjectFeedCommentVO> subjectFeedCommentV0s = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(NEWSUBJECTUSER_ID, subjectFeedCommentV0s);
                }else {
                    onRequestCompleteListener.OnRequestComplete(NEWSUBJECTUSER_ID,"-1");
                }
            }
        });
    }
    /*******
     * 删除主题评论
     * @param subjectFeedUuid 任务UUId
     * @param subjectCommentUuid 评论UUid
     ******/

    public void DeleteSubjectComment( String subjectFeedUuid, String subjectCommentUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // The feed id fills the first slot and the comment id the second.
        HttpUtil.asyncGet(String.format(DELETECOMMENT, subjectFeedUuid, subjectCommentUuid), new HttpResponseHandler(DELETECOMMENT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        // The body is logged only when HttpUtil.isDebug is set; the listener
                        // receives it either way.
                        if (HttpUtil.isDebug) {
                            Log.e("UnCollectTopic", jsonResult);
                        }
                        onRequestCompleteListener.OnRequestComplete(DELETECOMMENT_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(DELETECOMMENT_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(DELETECOMMENT_ID, "TimeOut");
                }
            }
        });
    }
    /*****
     * 获取用户主题任务
     * @param  userUUID 用户UUID
     * @param  string 加载标识
     *******/
    public void QueryUserSubjectFeed( String userUUID, String string, final OnRequestCompleteListener onRequestCompleteListener) {
        // userUUID and the paging marker fill the two slots; the parsed feed list arrives under
        // FEEDALLCOMMENT_ID, with timeout folded into "-1".
        HttpUtil.asyncGet(String.format(FEEDALLCOMMENT, userUUID, string), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SubjectFeedVO>>() {
                    }.getType();
                    List<SubjectFeedVO> subjectFeedVOs = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(FEEDALLCOMMENT_ID, subjectFeedVOs);
                } else {
                    onRequestCompleteListener.OnRequestComplete(FEEDALLCOMMENT_ID, "-1");
                }
            }
        });
    }
    /******
     * 给评论点赞
     * @param commentUuid 评论id
     ******
     */
    public void LikeSubjectFeedComment(String commentUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // Forwards the raw body under COMMENTLIKE_ID, logging it only in debug mode; timeout is
        // kept distinct from "-1".
        HttpUtil.asyncGet(String.format(COMMENTLIKE, commentUuid), new HttpResponseHandler(COMMENTLIKE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {

                        if (HttpUtil.isDebug) {
                            Log.e("LikeSubjectComment", jsonResult);
                        }
                        onRequestCompleteListener.OnRequestComplete(COMMENTLIKE_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(COMMENTLIKE_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(COMMENTLIKE_ID, "TimeOut");
                }
            }
        });
    }

    /*****
     * 评论取消点赞
     * @param commentUuid
     **/
    public void UnLikeSubjectFeedComment(String commentUuid, final OnRequestCompleteListener onRequestCompleteListener) {
        // Mirror of LikeSubjectFeedComment on the unlike path, under COMMENTUNLIKE_ID.
        HttpUtil.asyncGet(String.format(COMMENTUNLIKE, commentUuid), new HttpResponseHandler(COMMENTUNLIKE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        if (HttpUtil.isDebug) {
                            Log.e("UnLikeSubjectComment", jsonResult);
                        }
                        onRequestCompleteListener.OnRequestComplete(COMMENTUNLIKE_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(COMMENTUNLIKE_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(COMMENTUNLIKE_ID, "TimeOut");
                }
            }
        });
    }
    /***********
     * 收到上传token后上传图片并发表主题*/
    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {

        // Any result other than "-1" or "TimeOut" is taken as the upload token through toString;
        // result must not be null, since equals is called on it, and subjectPublishBean must
        // already hold the images from SendSubjectFeed.
        if (!result.equals("-1") && !result.equals("TimeOut")) {

            String token = result.toString();
            // One file name per encoded image, index-aligned with the bitmaps list, so the feed
            // lists images in the order the paths were given.
            String[] string=new String[subjectPublishBean.getBitmaps().size()];//队列装Uuid
            final SubjectFeedVO subjectFeedVO = new SubjectFeedVO();
            // One count per upload plus one for building the feed below.
            final AtomicInteger pending = new AtomicInteger(string.length + 1);
            // Set by any failed upload; read only once the pending count reaches zero.
            final AtomicBoolean uploadFailed = new AtomicBoolean(false);
            // Uploads start here and their callbacks can arrive in any order, even before the feed
            // fields below are filled; the extra count in pending keeps the post from running
            // until that filling is done.
            for(int i=0;i<subjectPublishBean.getBitmaps().size();i++){
            // A fresh random name per image, used both as the upload key and as the stored image
            // name.
            String uuid = CreateUUID.getUUID();
            string[i]=uuid+".jpg";
            // The key given to the upload is the same string stored in string[i]. Changing one
            // without the other makes the feed name a file that was never uploaded under that key.
            HttpUtil.newUploadManager().put(subjectPublishBean.getBitmaps().get(i), uuid + ".jpg",token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // Each completion, success or not, counts down once; a response that is not OK
                    // marks the whole publish as failed.
                    uploadDone(responseInfo.isOK(), pending, uploadFailed, subjectFeedVO);
                }
            }, null);
           }
            // Image entries are built from the names right away, without waiting for uploads, and
            // all share the bean's picType narrowed to byte.
            List<SubjectFeedImage> feedPictures = new ArrayList<>();
            for (int j = 0; j < string.length; j++) {
                SubjectFeedImage feedPicture = new SubjectFeedImage();
                feedPicture.setType((byte) subjectPublishBean.getPicType().intValue());
                feedPicture.setImage(string[j]);
                feedPictures.add(feedPicture);
            }

            subjectFeedVO.setSubjectType(subjectPublishBean.getSubjectType());
            subjectFeedVO.setSubjectUuid(subjectPublishBean.getSubjectUuid());
            subjectFeedVO.setContent(subjectPublishBean.getContent());
            subjectFeedVO.setType((byte) subjectPublishBean.getType().intValue());
            subjectFeedVO.setImages(feedPictures);
            // Releases the extra count. With 3 images pending starts at 4; three upload callbacks
            // and this call bring it to 0 in whichever order they come, and the call that reaches
            // 0 posts the feed. With an empty bitmaps list the count starts at 1 and this call
            // posts at once.
            uploadDone(true, pending, uploadFailed, subjectFeedVO);
        } else {
            // "-1" or "TimeOut" is forwarded to the stored listener under SUBJECTSEND_ID, and
            // nothing is uploaded.
            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, result);
        }

    }

    // Called once per finished upload and once after the feed is built. The feed is posted after
    // every upload has finished, and only if all succeeded.
    private void uploadDone(boolean ok, AtomicInteger pending, AtomicBoolean failed, SubjectFeedVO subjectFeedVO) {
        // The flag is set before the count-down so the call that reaches zero sees every earlier
        // failure.
        if (!ok) {
            failed.set(true);
        }
        // decrementAndGet returns the new value, so only one call sees 0 and goes on; all others
        // return here, which keeps the feed from being posted twice.
        if (pending.decrementAndGet() != 0) {
            return;
        }
        // If any upload failed, the caller gets "-1" and the feed is not posted.
        if (failed.get()) {
            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "-1");
            return;
        }
            // Posts the finished feed; the listener receives the raw body under SUBJECTSEND_ID, or
            // "-1" or "TimeOut".
            HttpUtil.asyncPost(SUBJECTSEND,
                    new Gson().toJson(subjectFeedVO), new HttpResponseHandler(FEEDCOMMENT_ID, onRequestCompleteListener) {
                @Override
                public void handleResponse(String jsonResult) {

                    if (!jsonResult.equals("TimeOut")) {
                        if (!jsonResult.equals("-1")) {
                            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, jsonResult);
                        } else {
                            onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "-1");
                        }
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SUBJECTSEND_ID, "TimeOut");
                    }
                }
            });
    }
}
