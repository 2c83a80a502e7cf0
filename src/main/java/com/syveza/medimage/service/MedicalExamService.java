/*
 * Wraps the medical-image server's endpoints. Each request method fills a path template with its
 * arguments and hands it to HttpUtil along with a handler bound to a fixed RequestID. The handler
 * turns the response body into view objects with Gson and passes them to the caller's
 * OnRequestCompleteListener. The strings "TimeOut" and "-1" are checked before any parsing and
 * forwarded unchanged, so a listener's result is either the parsed object or one of those two
 * strings. Three URL builders only assemble full web addresses and send nothing.
 */
package com.syveza.medimage.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.dao.entity.MedTestCommentPic;
import com.syveza.medimage.bean.vo.MedTestCommentVO;
import com.syveza.medimage.bean.vo.MedTestPageVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.utils.DLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 医学影像相关的操作
 */
public class MedicalExamService {
    /**
     * Each operation gets its own RequestID instance. A listener shared by several calls can
     * therefore tell which request completed by comparing the id it receives, by reference,
     * against these constants.
     */
    public static final RequestID MEDICAL_PAGE_ID = new RequestID();
    public static final RequestID MEDICAL_LIST_ID = new RequestID();
    public static final RequestID MEDICAL_DETAIL_ID = new RequestID();
    public static final RequestID MEDICAL_COMMENT_LIST_ID = new RequestID();
    public static final RequestID MEDICAL_SEND_COMMENT_ID = new RequestID();
    public static final RequestID MEDICAL_DELETE_COMMENT_ID = new RequestID();
    public static final RequestID MEDICAL_ADD_FAVOURITE_ID = new RequestID();
    public static final RequestID MEDICAL_CANCEL_FAVOURITE_ID = new RequestID();
    public static final RequestID MEDICAL_LIKE_ID = new RequestID();
    public static final RequestID MEDICAL_UNLIKE_ID = new RequestID();
    public static final RequestID MEDICAL_SEARCH_ID = new RequestID();
    public static final RequestID MEDICAL_GET_FAVOURITE_ID = new RequestID();

    /**
     * Paths are relative and use %s slots that String.format fills in argument order. For example,
     * MEDICAL_LIST with order "a" and offset "20" becomes /medtest/list/a/offset/20.json.
     */
    private final String MEDICAL_PAGE = "/medtest/page/%s.json";
    private final String MEDICAL_LIST = "/medtest/list/%s/offset/%s.json";
    private final String MEDICAL_DETAIL = "/medtest/%s/detail.json";
    /**
     * The three .htm templates are used only by the URL builders below, which prepend a host; none
     * of them is passed to HttpUtil.
     */
    private final String MEDICAL_DETAIL_WEB = "/medtest/%s/index.htm";
    private final String MEDICAL_SHARE_WEB = "/medTest/%s/share/index.htm";
    private final String MEDICAL_WEIBO_WEB = "/medTest/%s/weibo.htm";
    private final String MEDICAL_COMMENT_LIST = "/medtest/%s/comment/list/%s.json";
    /**
     * This template has no slot, because the comment travels in the POST body rather than in the
     * path.
     */
    private final String MEDICAL_SEND_COMMENT = "/medtest/comment.json";
    private final String MEDICAL_DELETE_COMMENT = "/medtest/%s/comment/%s/delete.json";
    private final String MEDICAL_ADD_FAVOURITE = "/medtest/%s/favourite/add.json";
    private final String MEDICAL_CANCEL_FAVOURITE = "/medtest/%s/favourite/delete.json";
    private final String MEDICAL_LIKE = "/medtest/comment/%s/like.json";
    private final String MEDICAL_UNLIKE = "/medtest/comment/%s/unlike.json";
    private final String MEDICAL_SEARCH = "/medtest/search/%s/%s.json";
    private final String MEDICAL_GET_FAVOURITE = "/medtest/user/favourite/%s.json";

    /**
     * 获取医学影像首页
     *
     * @param order                     医学影像专题的排列顺序
     * @param onRequestCompleteListener 返回值为 MedTestPageVO
     */
    public void getMedicalPage(String order, OnRequestCompleteListener onRequestCompleteListener) {
        // order fills the only slot, so "a" requests /medtest/page/a.json.
        HttpUtil.asyncGet(String.format(MEDICAL_PAGE, order), new HttpResponseHandler(MEDICAL_PAGE_ID, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                // The sentinel checks come before parsing because neither "TimeOut" nor "-1" is
                // page JSON. Both are forwarded as raw strings, so the listener must check the
                // result's type before casting it to MedTestPageVO.
                if (!jsonResult.equals("TimeOut")) {// 网络未断开
                    if (!jsonResult.equals("-1")) {
                        // The raw body is logged through DLog.e before Gson sees it, so it still
                        // appears in the log if parsing then fails.
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures the target type at runtime.
                        // The same pattern repeats in every parsing handler below.
                        Type type = new TypeToken<MedTestPageVO>() {
                        }.getType();
                        MedTestPageVO medTestPage = gson.fromJson(jsonResult, type);
                        // On success the listener receives a MedTestPageVO under MEDICAL_PAGE_ID.
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_PAGE_ID, medTestPage);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_PAGE_ID, "-1");
                } else {
                    // The "TimeOut" case is reported under the same id as success, so the id alone
                    // does not tell outcomes apart.
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_PAGE_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 获取医学影像列表
     *
     * @param order
     * @param offset
     * @param onRequestCompleteListener 返回值为 List<MedTestVO>
     */
    public void getMedicalList(String order, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // Arguments map to the two slots in order, for example order "a" and offset "0" give
        // /medtest/list/a/offset/0.json.
        HttpUtil.asyncGet(String.format(MEDICAL_LIST, order, offset), new HttpResponseHandler(MEDICAL_LIST_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds MedTestVO
                        // objects rather than generic maps. A JSON array [] yields an empty list
                        // rather than a sentinel.
                        Type type = new TypeToken<List<MedTestVO>>() {
                        }.getType();
                        List<MedTestVO> medicalList = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_LIST_ID, medicalList);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_LIST_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_LIST_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * @param uuid requestID 返回值为MedTestVO
     */
    public void getMedicalDetail(String uuid, OnRequestCompleteListener onRequestCompleteListener) {
        // uuid fills the single slot, so "abc" gives /medtest/abc/detail.json.
        HttpUtil.asyncGet(String.format(MEDICAL_DETAIL, uuid), new HttpResponseHandler(MEDICAL_DETAIL_ID, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<MedTestVO>() {
                        }.getType();
                        MedTestVO medical = gson.fromJson(jsonResult, type);
                        // The single object is delivered as MedTestVO, whereas the list calls
                        // deliver List<MedTestVO>.
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_DETAIL_ID, medical);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_DETAIL_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_DETAIL_ID, "TimeOut");
                }
            }
        });
    }

    public String getMedicalDetailWebUrl(String uuid) {
        return "http://medimage.example" + String.format(MEDICAL_DETAIL_WEB, uuid);
    }

    /**
     *  for share function
     * @param uuid
     * @return
     */
    public String getShareUrl(String uuid){
        // Built the same way as getMedicalDetailWebUrl, but from the share template, whose
        // /medTest segment differs in case from the JSON endpoints.
        return "http://medimage.example" + String.format(MEDICAL_SHARE_WEB,uuid);
    }

    /**
     * for weibo share
     * @param uuid
     * @return
     */
    public String getWeiboUrl(String uuid){
        return "http://medimage.example" + String.format(MEDICAL_WEIBO_WEB,uuid);
    }

    /**
     * 获取病例的评论列表
     *
     * @param uuid
     * @param offset
     * @param onRequestCompleteListener 返回结果为 List<MedTestCommentVO>
     */
    public void getCommentList(String uuid, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // uuid goes first and offset second, matching the order of the template's two slots.
        // Swapping the arguments would put the offset where the uuid belongs.
        HttpUtil.asyncGet(String.format(MEDICAL_COMMENT_LIST, uuid, offset), new HttpResponseHandler(MEDICAL_COMMENT_LIST_ID, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        // The response is parsed into MedTestCommentVO elements, the same type
                        // that sendComment serialises.
                        Type type = new TypeToken<List<MedTestCommentVO>>() {
                        }.getType();
                        List<MedTestCommentVO> commentList = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_COMMENT_LIST_ID, commentList);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_COMMENT_LIST_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_COMMENT_LIST_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 删除医学影像的评论
     *
     * @param uuid
     * @param commentUUId
     * @param onRequestCompleteListener 返回的是 String
     */
    public void deleteComment(String uuid, String commentUUId, OnRequestCompleteListener onRequestCompleteListener) {
        // Deletion is sent as a GET request, like every call in this class except sendComment.
        HttpUtil.asyncGet(String.format(MEDICAL_DELETE_COMMENT, uuid, commentUUId), new HttpResponseHandler(MEDICAL_DELETE_COMMENT_ID, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        // Parsing with TypeToken<String> unwraps a JSON string, so a quoted body
                        // such as "ok" reaches the listener as ok without the quotes. The
                        // favourite and like handlers below use the same pattern.
                        Type type = new TypeToken<String>() {
                        }.getType();
                        String result = gson.fromJson(jsonResult, type);
                        // Success also delivers a String, so a listener can tell it from a failure
                        // only by comparing the value with "-1" and "TimeOut", not by its type.
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_DELETE_COMMENT_ID, result);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_DELETE_COMMENT_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_DELETE_COMMENT_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 添加到我的收藏
     *
     * @param uuid
     * @param onRequestCompleteListener
     */
    public void addFavourite(String uuid, OnRequestCompleteListener onRequestCompleteListener) {
        // The response contract matches deleteComment: a parsed String, or one of the two sentinel
        // strings.
        HttpUtil.asyncGet(String.format(MEDICAL_ADD_FAVOURITE, uuid), new HttpResponseHandler(MEDICAL_ADD_FAVOURITE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<String>() {
                        }.getType();
                        String result = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_ADD_FAVOURITE_ID, result);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_ADD_FAVOURITE_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_ADD_FAVOURITE_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 从我的收藏删除
     *
     * @param uuid
     * @param onRequestCompleteListener
     */
    public void cancelFavourite(String uuid, OnRequestCompleteListener onRequestCompleteListener) {
        // This uses the same request shape as addFavourite; only the path suffix and the RequestID
        // differ.
        HttpUtil.asyncGet(String.format(MEDICAL_CANCEL_FAVOURITE, uuid), new HttpResponseHandler(MEDICAL_CANCEL_FAVOURITE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<String>() {
                        }.getType();
                        String result = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_CANCEL_FAVOURITE_ID, result);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_CANCEL_FAVOURITE_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_CANCEL_FAVOURITE_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 对评论点赞
     *
     * @param commentUUID
     * @param onRequestCompleteListener
     */
    public void medicalLike(String commentUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // commentUUID is the only slot and follows /medtest/comment/, so this call takes a comment
        // id rather than an exam id.
        HttpUtil.asyncGet(String.format(MEDICAL_LIKE, commentUUID), new HttpResponseHandler(MEDICAL_LIKE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<String>() {
                        }.getType();
                        String result = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_LIKE_ID, result);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_LIKE_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_LIKE_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param commentUUID
     * @param onRequestCompleteListener
     */
    public void medicalUnlike(String commentUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // This mirrors medicalLike, with the unlike path and MEDICAL_UNLIKE_ID.
        HttpUtil.asyncGet(String.format(MEDICAL_UNLIKE, commentUUID), new HttpResponseHandler(MEDICAL_UNLIKE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<String>() {
                        }.getType();
                        String result = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_UNLIKE_ID, result);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_UNLIKE_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_UNLIKE_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 搜索病例
     *
     * @param content
     * @param offset
     * @param onRequestCompleteListener
     */
    public void medicalSearch(String content, String offset, OnRequestCompleteListener onRequestCompleteListener) {

        // content and offset are inserted into the path as given, for example "x" and "0" give
        // /medtest/search/x/0.json.
        HttpUtil.asyncGet(String.format(MEDICAL_SEARCH, content, offset), new HttpResponseHandler(MEDICAL_SEARCH_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<MedTestVO>>() {
                        }.getType();
                        List<MedTestVO> medTestList = gson.fromJson(jsonResult, type);
                        // Search results arrive in the same List<MedTestVO> shape as
                        // getMedicalList, so one list renderer can handle both.
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_SEARCH_ID, medTestList);
                    }
                    else {
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_SEARCH_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_SEARCH_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 我的收藏
     *
     * @param offset
     * @param onRequestCompleteListener
     */
    public void medicalGetFavourite(String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // Only the offset goes into the path; no user id is part of the request built here.
        HttpUtil.asyncGet(String.format(MEDICAL_GET_FAVOURITE, offset), new HttpResponseHandler(MEDICAL_GET_FAVOURITE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<MedTestVO>>() {
                        }.getType();
                        List<MedTestVO> medTestVOList = gson.fromJson(jsonResult, type);
                        // The favourites list is delivered as List<MedTestVO> under
                        // MEDICAL_GET_FAVOURITE_ID.
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_GET_FAVOURITE_ID, medTestVOList);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_GET_FAVOURITE_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_GET_FAVOURITE_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 病例的评论
     *
     * @param medicalUUID
     * @param content
     * @param imageUrls                 imageUrls == null 时，说明不发图片，只发文字
     * @param onRequestCompleteListener
     */
    public void sendComment(String medicalUUID, String content, String[] imageUrls, int type, OnRequestCompleteListener onRequestCompleteListener) {
        // The request body object is built first, with medicalUUID and content set before any
        // images are added.
        MedTestCommentVO medTestCommentVO = new MedTestCommentVO();
        medTestCommentVO.setMedTestUuid(medicalUUID);
        medTestCommentVO.setContent(content);
        // A null imageUrls means a text-only comment and leaves the images field at the VO's
        // default. An empty array still sets an empty list.
        if (imageUrls != null) {
            List<MedTestCommentPic> feedPictures = new ArrayList<>();
            for (int j = 0; j < imageUrls.length; j++) {
                MedTestCommentPic feedPicture = new MedTestCommentPic();
                // Every picture gets the same type value, narrowed to a byte. Values above 127
                // wrap, so 200 becomes -56.
                feedPicture.setType((byte) type);
                feedPicture.setImageUrl(imageUrls[j]);
                feedPictures.add(feedPicture);
            }
            medTestCommentVO.setImages(feedPictures);
        }
        // The VO is serialised with a fresh Gson and posted to the fixed path. Since this template
        // has no slot, no String.format is needed.
        HttpUtil.asyncPost(MEDICAL_SEND_COMMENT, new Gson().toJson(medTestCommentVO), new HttpResponseHandler(MEDICAL_SEND_COMMENT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        // Unlike the other handlers, this one passes the body on unparsed and
                        // unlogged, so the listener receives the raw response string.
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_SEND_COMMENT_ID, jsonResult);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(MEDICAL_SEND_COMMENT_ID, "-1");
                } else {
                    onRequestCompleteListener.OnRequestComplete(MEDICAL_SEND_COMMENT_ID, "TimeOut");
                }
            }
        });
    }
}
