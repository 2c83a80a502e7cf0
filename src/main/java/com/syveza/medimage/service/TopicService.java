/*
 * Builds relative request paths for topic features (lists, search, favourites, comment likes,
 * detail pages, comments and replies) and sends them through HttpUtil's asynchronous GET or POST.
 * Each response then reaches an OnRequestCompleteListener, either parsed or as raw text. Most
 * methods pass one static RequestID both to the HttpResponseHandler and to the listener, so
 * callers tell results apart by which ID object arrives. The texts "TimeOut" and "-1" are treated
 * as sentinels and forwarded as plain strings; any other body is either parsed by Gson into a
 * list, page, detail or comment object or forwarded unparsed. No method returns a value and the
 * class holds no instance state, so a listener must check whether it received a String before
 * casting the result.
 */
package com.syveza.medimage.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.dao.entity.Topic;
import com.syveza.medimage.bean.dao.entity.TopicCommentPic;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.bean.vo.TopicCommentVO;
import com.syveza.medimage.bean.vo.TopicDetailVO;
import com.syveza.medimage.bean.vo.TopicPageVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.connection.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless wrapper: every method builds its own Gson and handler, so calls on one instance can
 * overlap freely, and their callbacks arrive in whatever order HttpUtil completes them.
 */
public class TopicService {

    /**
     * The two %s slots are filled by String.format in order, e.g. order "hot" and offset "20" give
     * "/topic/hot/offset/20.json".
     */
    private static final String GETTOPICLISTBYORDER = "/topic/%s/offset/%s.json";

    /**
     * Single slot for the order value; used only by GetTopicListAndBanner.
     */
    private static final String GETTOPICMAIN = "/topic/page/%s.json";

    /**
     * RequestID fields are compared by identity, so each one is a distinct object created once
     * when the class loads, and each is paired with one method below.
     */
    public static final RequestID TOPICDETAIL = new RequestID();

    public static final RequestID NEWTOPICDETAIL = new RequestID();

    /**
     * Has no placeholders, so GetFiveTopic always requests this exact path.
     */
    private static final String TOPICLISTFIVE= "/topic/list/1/5.json";

    public static final RequestID TOPICFIVE = new RequestID();

    /**
     * Prefix only; GetTopicList(pageNum) appends the page number and ".json" by concatenation
     * rather than String.format.
     */
    private static final String TOPICLISTURL = "/topic/list/";

    public static final RequestID TOPICLIST = new RequestID();

    /**
     * Filled with the search text and then the offset, e.g. "knee" and "0" give
     * "/topic/search/knee/offset/0.json".
     */
    private static final String SEARCHTOPIC = "/topic/search/%s/offset/%s.json";

    public static final RequestID FAVROUITETOPIC_ID = new RequestID();

    public static final RequestID SEARCHTOPIC_ID = new RequestID();

    /**
     * First slot is the topic UUID, second the comment UUID; UNLIKECOMMENT below uses the same
     * order.
     */
    private static final String LIKECOMMENT = "/topic/%s/likecomment/%s.json";
    
    private static final String UNLIKECOMMENT = "/topic/%s/unlikecomment/%s.json";
    

    /**
     * Filled with the tag id and then the offset, e.g. "7" and "40" give "/topic/tag/7/40.json".
     */
    private static final String GETTOPICBYTAG = "/topic/tag/%s/%s.json";

    /**
     * Prefix shared by GetTopicDetail and GetNewTopicDetail, which append the topic id and
     * different suffixes.
     */
    private static final String TOPICDETAILURL = "/topic/";

    /**
     * Only the offset varies; the path names no user.
     */
    private static final String FAVROUITETOPIC = "/topic/favourite/offset/%s.json";

    /**
     * The topic UUID fills the slot; UNCOLLECTTOPIC differs only in the final segment.
     */
    private static final String COLLECTTOPIC = "/topic/%s/favourite/add.json";

    private static final String UNCOLLECTTOPIC = "/topic/%s/favourite/delete.json";

    public static final RequestID UNCOLLECTTOPIC_ID = new RequestID();

    public static final RequestID COLLECTTOPIC_ID = new RequestID();

    public static final RequestID LIKECOMMENT_ID = new RequestID();
    
    public static final RequestID UNLIKECOMMENT_ID = new RequestID();

    public static final RequestID GETTOPICBYTAG_ID = new RequestID();

    public static final RequestID GETTOPICLISTBYORDER_ID = new RequestID();

    public static final RequestID GETTOPICMAIN_ID = new RequestID();

    /**
     * POST target for UserComment, whose results are reported under the COMMENT ID declared below.
     */
    private static final String USERCOMMENT = "/topic/comment.json";

    /**
     * Reported by UserReply through the listener, while UserReply hands null to its
     * HttpResponseHandler.
     */
    public static final RequestID REPLY = new RequestID();

    /**
     * POST target for UserReply.
     */
    private static final String USERREPLY = "/topic/replycomment.json";

    public static final RequestID COMMENT = new RequestID();

    /**
     * Fixed POST path used by TopicCommentWithEmo; results come back under NEWCOMMENT_ID.
     */
    private static final String NEWCOMMENT = "/topic/comment/330.json";

    public static final RequestID NEWCOMMENT_ID = new RequestID();

	/**
	 * DELETECOMMENT, GETMORECOMMENT_ID and NEWMORECOMMENT_ID have no path constant; their methods
	 * build paths by concatenation.
	 */
	public static final RequestID DELETECOMMENT = new RequestID();

	public static final RequestID GETMORECOMMENT_ID = new RequestID();
	
	public static final RequestID NEWMORECOMMENT_ID = new RequestID();



    /**
     * Requests one page of favourite topics at the given offset and delivers a List<TopicVO>, or
     * the string "-1" or "TimeOut", under FAVROUITETOPIC_ID.
     */
    public void GetFavTopic(String offset, final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(FAVROUITETOPIC, offset),
                new HttpResponseHandler(TopicService.FAVROUITETOPIC_ID, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        // "TimeOut" is checked before "-1"; any other text is assumed to be a JSON
                        // array, and Gson throws inside this handler if it is not valid JSON.
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                Log.i("GetFavTopic",jsonResult);
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic element type;
                                // with a raw List class Gson would build maps instead of TopicVO
                                // objects.
                                Type type = new TypeToken<List<TopicVO>>() {
                                }.getType();
                                List<TopicVO> topics = gson.fromJson(jsonResult, type);
                                // The same ID can arrive with a list or with a String, so the
                                // listener has to check the type of the result before casting.
                                onRequestCompleteListener.OnRequestComplete(FAVROUITETOPIC_ID, topics);
                            } else
                                onRequestCompleteListener.OnRequestComplete(FAVROUITETOPIC_ID, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(FAVROUITETOPIC_ID, "TimeOut");
                        }
                    }
                }
        );
    }

    /**
     * Same flow as GetFavTopic, but the path carries the search text and offset and results use
     * SEARCHTOPIC_ID.
     */
    public void SearchTopic(String content,String offset,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(SEARCHTOPIC,content,offset),
                new HttpResponseHandler(TopicService.SEARCHTOPIC_ID, onRequestCompleteListener) {
                            @Override
                            public void handleResponse(String jsonResult) {
                                if (!jsonResult.equals("TimeOut")) {
                                    if (!jsonResult.equals("-1")) {
                                        Log.i("SearchTopic",jsonResult);
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<TopicVO>>() {
                                        }.getType();
                                        List<TopicVO> topics = gson.fromJson(jsonResult, type);
                                        onRequestCompleteListener.OnRequestComplete(SEARCHTOPIC_ID, topics);
                                    } else
                                        onRequestCompleteListener.OnRequestComplete(SEARCHTOPIC_ID, "-1");
                                } else {
                                    onRequestCompleteListener.OnRequestComplete(SEARCHTOPIC_ID, "TimeOut");
                                }
                            }
                        }
        );
    }

    /**
     * Marks a topic as favourite using a GET request and forwards the response text unparsed under
     * COLLECTTOPIC_ID, leaving the caller to interpret it.
     */
    public void CollectTopic(String topicUuid,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(COLLECTTOPIC,topicUuid),
                new HttpResponseHandler(TopicService.COLLECTTOPIC_ID, onRequestCompleteListener) {
                            @Override
                            public void handleResponse(String jsonResult) {
                                if (!jsonResult.equals("TimeOut")) {
                                    if (!jsonResult.equals("-1")) {

                                        // The unbraced if governs only the Log call, so the
                                        // listener below is notified whether or not debugging is
                                        // on.
                                        if(HttpUtil.isDebug)
                                        Log.e("CollectTopic", jsonResult);
                                        onRequestCompleteListener.OnRequestComplete(COLLECTTOPIC_ID, jsonResult);

                                    } else
                                        onRequestCompleteListener.OnRequestComplete(COLLECTTOPIC_ID, "-1");
                                } else {
                                    onRequestCompleteListener.OnRequestComplete(COLLECTTOPIC_ID, "TimeOut");
                                }
                            }
                        }
        );
    }

    /**
     * Mirror of CollectTopic that hits the delete path; the raw body is delivered under
     * UNCOLLECTTOPIC_ID.
     */
    public void UnCollectTopic(String topicUuid,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(UNCOLLECTTOPIC,topicUuid),
                new HttpResponseHandler(TopicService.UNCOLLECTTOPIC_ID, onRequestCompleteListener) {
                            @Override
                            public void handleResponse(String jsonResult) {
                                if (!jsonResult.equals("TimeOut")) {
                                    if (!jsonResult.equals("-1")) {

                                        if(HttpUtil.isDebug)
                                        Log.e("UnCollectTopic", jsonResult);
                                        onRequestCompleteListener.OnRequestComplete(UNCOLLECTTOPIC_ID, jsonResult);

                                    } else
                                        onRequestCompleteListener.OnRequestComplete(UNCOLLECTTOPIC_ID, "-1");
                                } else {
                                    onRequestCompleteListener.OnRequestComplete(UNCOLLECTTOPIC_ID, "TimeOut");
                                }
                            }
                        }
        );
    }

    /**
     * Sends a like for one comment of a topic (topic UUID first, then comment UUID) and forwards
     * the raw response under LIKECOMMENT_ID.
     */
    public void LikeTopicComment(String topicUuid,String commentUUID,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(LIKECOMMENT,topicUuid,commentUUID),
                new HttpResponseHandler(TopicService.LIKECOMMENT_ID, onRequestCompleteListener) {
                            @Override
                            public void handleResponse(String jsonResult) {
                                if (!jsonResult.equals("TimeOut")) {
                                    if (!jsonResult.equals("-1")) {
                                        if(HttpUtil.isDebug)
                                        Log.e("LikeTopicComment", jsonResult);
                                        onRequestCompleteListener.OnRequestComplete(LIKECOMMENT_ID, jsonResult);

                                    } else
                                        onRequestCompleteListener.OnRequestComplete(LIKECOMMENT_ID, "-1");
                                } else {
                                    onRequestCompleteListener.OnRequestComplete(LIKECOMMENT_ID, "TimeOut");
                                }
                            }
                        }
        );
    }
    
    /**
     * Same shape as LikeTopicComment, but it uses the unlike path and reports under
     * UNLIKECOMMENT_ID.
     */
    public void UnLikeTopicComment(String topicUuid,String commentUUID,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(UNLIKECOMMENT,topicUuid,commentUUID),
                new HttpResponseHandler(TopicService.UNLIKECOMMENT_ID, onRequestCompleteListener) {
                            @Override
                            public void handleResponse(String jsonResult) {
                                if (!jsonResult.equals("TimeOut")) {
                                    if (!jsonResult.equals("-1")) {
                                        if(HttpUtil.isDebug)
                                        Log.e("UnLikeTopicComment", jsonResult);
                                        onRequestCompleteListener.OnRequestComplete(UNLIKECOMMENT_ID, jsonResult);

                                    } else
                                        onRequestCompleteListener.OnRequestComplete(UNLIKECOMMENT_ID, "-1");
                                } else {
                                    onRequestCompleteListener.OnRequestComplete(UNLIKECOMMENT_ID, "TimeOut");
                                }
                            }
                        }
        );
    }



    /**
     * Loads the main topic page for an order value and parses the whole body as one TopicPageVO
     * object rather than as a list.
     */
    public void GetTopicListAndBanner(String order,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(GETTOPICMAIN,order),new HttpResponseHandler(TopicService.GETTOPICMAIN_ID,onRequestCompleteListener){
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut"))
                {
                    if (!jsonResult.equals("-1"))
                    {
                        Log.i("GetTopicListAndBanner",jsonResult);
                        Gson gson = new Gson();
                        // A plain Class argument is enough here because TopicPageVO is not a
                        // generic type.
                        TopicPageVO topicPageVO = gson.fromJson(jsonResult,TopicPageVO.class);
                        onRequestCompleteListener.OnRequestComplete(GETTOPICMAIN_ID,topicPageVO);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(GETTOPICMAIN_ID, "-1");
                }
                else
                    onRequestCompleteListener.OnRequestComplete(GETTOPICMAIN_ID,"TimeOut");
            }
        });
    }

    /**
     * Overload taking order and offset; it yields TopicVO elements under GETTOPICLISTBYORDER_ID,
     * while the one-argument overload yields Topic entities under TOPICLIST.
     */
    public void GetTopicList(String order,String offset,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(GETTOPICLISTBYORDER,order,offset),new HttpResponseHandler(TopicService.GETTOPICLISTBYORDER_ID,onRequestCompleteListener)
        {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut"))
                {
                    if (!jsonResult.equals("-1"))
                    {
                        Log.i("GetTopicList",jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TopicVO>>() {}.getType();
                        List<TopicVO> topics = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(GETTOPICLISTBYORDER_ID,topics);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(GETTOPICLISTBYORDER_ID,"-1");
                }
                else
                    onRequestCompleteListener.OnRequestComplete(GETTOPICLISTBYORDER_ID,"TimeOut");
            }
        });
    }

    /**
     * Pages topics for one tag; the tag id fills the first slot and the offset the second, and
     * parsing matches GetTopicList.
     */
    public void GetTopicListByTag(String tagId,String offset,final OnRequestCompleteListener onRequestCompleteListener)
    {
        HttpUtil.asyncGet(String.format(GETTOPICBYTAG,tagId,offset),new HttpResponseHandler(TopicService.GETTOPICBYTAG_ID,onRequestCompleteListener)
        {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut"))
                {
                    if (!jsonResult.equals("-1"))
                    {
                        Log.i("GetTopicListByTag",jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TopicVO>>() {}.getType();
                        List<TopicVO> topics = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(GETTOPICBYTAG_ID,topics);
                    }
                    else
                        onRequestCompleteListener.OnRequestComplete(GETTOPICBYTAG_ID,"-1");
                }
                else
                    onRequestCompleteListener.OnRequestComplete(GETTOPICBYTAG_ID,"TimeOut");
            }
        });
    }

    /**
     * Fetches the fixed TOPICLISTFIVE path and parses the body as Topic entities, not TopicVO,
     * delivered under TOPICFIVE.
     */
    public void GetFiveTopic(final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(TOPICLISTFIVE,
                new HttpResponseHandler(TopicService.TOPICFIVE, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                            	Log.i("topicfive", jsonResult);
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Topic>>() {
                                }.getType();
                                List<Topic> vos = gson.fromJson(jsonResult, type);
                                onRequestCompleteListener.OnRequestComplete(TOPICFIVE, vos);
                            } else
                                onRequestCompleteListener.OnRequestComplete(TOPICFIVE, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(TOPICFIVE, "TimeOut");
                        }
                    }
                }
        );
    }

    /**
     * Builds the path by concatenation, e.g. pageNum "2" gives "/topic/list/2.json"; the elements
     * are Topic entities.
     */
    public void GetTopicList(String pageNum, final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(TOPICLISTURL+pageNum+".json",
                new HttpResponseHandler(TopicService.TOPICLIST, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                            	Log.i("toplist", jsonResult);
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Topic>>() {
                                }.getType();
                                List<Topic> vos = gson.fromJson(jsonResult, type);
                                onRequestCompleteListener.OnRequestComplete(TOPICLIST, vos);
                            } else
                                onRequestCompleteListener.OnRequestComplete(TOPICLIST, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(TOPICLIST, "TimeOut");
                        }
                    }
                }
        );
    }

    /**
     * Loads one topic's detail from TOPICDETAILURL + id + "/detail.json" and delivers a
     * TopicDetailVO under TOPICDETAIL.
     */
    public void GetTopicDetail(String topicId, final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(TOPICDETAILURL + topicId+"/detail.json",
                new HttpResponseHandler(TopicService.TOPICDETAIL, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                    	if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                            	Log.i("topdetail---", jsonResult);
                                Gson gson = new Gson();
                                // TopicDetailVO is not generic, so this TypeToken is equivalent to
                                // passing the class directly.
                                Type type = new TypeToken<TopicDetailVO>() {
                                }.getType();
                                TopicDetailVO vo = gson.fromJson(jsonResult, type);
                                onRequestCompleteListener.OnRequestComplete(TOPICDETAIL, vo);
                            } else
                                onRequestCompleteListener.OnRequestComplete(TOPICDETAIL, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(TOPICDETAIL, "TimeOut");
                        }
                    }
                }
        );
    }
    
    /**
     * Differs from GetTopicDetail only in the "/detail/330.json" suffix and the NEWTOPICDETAIL ID;
     * both log under the same tag, so log lines alone do not show which one ran.
     */
    public void GetNewTopicDetail(String topicId, final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(TOPICDETAILURL + topicId+"/detail/330.json",
                new HttpResponseHandler(TopicService.NEWTOPICDETAIL, onRequestCompleteListener) {

                    @Override
                    public void handleResponse(String jsonResult) {
                    	if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                            	Log.i("topdetail---", jsonResult);
                                Gson gson = new Gson();
                                Type type = new TypeToken<TopicDetailVO>() {
                                }.getType();
                                TopicDetailVO vo = gson.fromJson(jsonResult, type);
                                onRequestCompleteListener.OnRequestComplete(NEWTOPICDETAIL, vo);
                            } else
                                onRequestCompleteListener.OnRequestComplete(NEWTOPICDETAIL, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(NEWTOPICDETAIL, "TimeOut");
                        }
                    }
                }
        );
    }


    /**
     * Posts a plain-text comment as a JSON body with keys "topicUUID" and "content" and delivers
     * the parsed CommentVO under COMMENT.
     */
    public void UserComment(String topicUUID,String content,final OnRequestCompleteListener onRequestCompleteListener) {
        JSONObject jsonObject = new JSONObject();
        // The keys are non-null literals, so this checked exception is not expected here; if one
        // were thrown, the request would still be sent with whichever fields had been set.
        try {
            jsonObject.put("topicUUID",topicUUID);
            jsonObject.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.asyncPost(USERCOMMENT, jsonObject.toString(),
                new HttpResponseHandler(TopicService.COMMENT, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        // Logs before the sentinel checks, so "TimeOut" and "-1" are logged as
                        // well.
                        Log.e("UserComment", jsonResult);
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<CommentVO>() {
                                }.getType();
                                CommentVO vo = gson.fromJson(jsonResult, type);
                                onRequestCompleteListener.OnRequestComplete(COMMENT, vo);
                            } else
                                onRequestCompleteListener.OnRequestComplete(COMMENT, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(COMMENT, "TimeOut");
                        }
                    }
                }
        );

    }
    
    /**
     * Posts a comment that may carry images, serialising a TopicCommentVO with Gson instead of
     * building a JSONObject, and forwards the raw response under NEWCOMMENT_ID.
     */
    public void TopicCommentWithEmo(String topicUUID,String content,String[] imageUrls,int type,final OnRequestCompleteListener onRequestCompleteListener) {
       TopicCommentVO topicCommentVO =new TopicCommentVO();
       topicCommentVO.setTopicUuid(topicUUID);
       topicCommentVO.setContent(content);
       // A null array leaves images unset, which Gson by default leaves out of the JSON, whereas
       // an empty array sends "images":[]; the two cases produce different request bodies.
       if(imageUrls!=null){
    	   List<TopicCommentPic> feedPictures = new ArrayList<TopicCommentPic>();
    	   for (int j=0;j<imageUrls.length;j++) {
			  TopicCommentPic feedPicture= new TopicCommentPic();
			  // Each picture gets the same type, narrowed to a byte; values outside -128..127
			  // wrap, e.g. 200 becomes -56.
			  feedPicture.setType((byte)type);
			  feedPicture.setImageUrl(imageUrls[j]);
			  feedPictures.add(feedPicture);
		    }
    	   topicCommentVO.setImages(feedPictures);
       }
        HttpUtil.asyncPost(NEWCOMMENT, new Gson().toJson(topicCommentVO),
        		new HttpResponseHandler(TopicService.NEWCOMMENT_ID, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                            	// Unlike UserComment, the response is not parsed, so the listener
                            	// receives the raw string.
                            	onRequestCompleteListener.OnRequestComplete(NEWCOMMENT_ID, jsonResult);
                            } else
                                onRequestCompleteListener.OnRequestComplete(NEWCOMMENT_ID, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(NEWCOMMENT_ID, "TimeOut");
                        }
                    }
                }
        );

    }
    /**
     * Builds the path by concatenation, e.g. topic "t1" and comment "c9" give
     * "/topic/t1/comment/c9/delete.json"; the raw response goes out under DELETECOMMENT.
     */
    public void UserDeleteComment(String topicUuid,String CommentUuid,final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet("/topic/"+topicUuid+"/comment/"+CommentUuid+"/delete.json",
                new HttpResponseHandler(TopicService.DELETECOMMENT, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")) {
                            if (!jsonResult.equals("-1")) {
                            	Log.e("UserDeleteComment", jsonResult);
                                onRequestCompleteListener.OnRequestComplete(DELETECOMMENT, jsonResult);
                            } else
                                onRequestCompleteListener.OnRequestComplete(DELETECOMMENT, "-1");
                        } else {
                            onRequestCompleteListener.OnRequestComplete(DELETECOMMENT, "TimeOut");
                        }
                    }
                }
        );
    }

    /**
     * Posts a reply whose JSON body holds "replyUserUUID", "topicUUID" and "content", and delivers
     * the parsed CommentVO under REPLY.
     */
    public void UserReply(String replyUserUUID,String topicUUID,String content,final OnRequestCompleteListener onRequestCompleteListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("replyUserUUID",replyUserUUID);
            jsonObject.put("topicUUID",topicUUID);
            jsonObject.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.asyncPost(USERREPLY, jsonObject.toString(),
                new HttpResponseHandler(null,onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        // Both sentinels fall into the else branch and are reported as "-1", so
                        // callers of this method cannot tell a timeout from a server failure.
                        if (!jsonResult.equals("TimeOut")&&!jsonResult.equals("-1")) {
                        	Log.e("UserReply", jsonResult);
                            Gson gson = new Gson();
                            Type type = new TypeToken<CommentVO>() {
                            }.getType();
                            CommentVO commentVO = gson.fromJson(jsonResult, type);
                            onRequestCompleteListener.OnRequestComplete(REPLY, commentVO);
                        } else {
                            onRequestCompleteListener.OnRequestComplete(REPLY, "-1");
                        }
                    }
                }
        );
    }
    
    /**
     * Pages a topic's comments from "/topic/" + UUID + "/comment/" + offset + ".json" and parses a
     * List<TopicCommentVO>; "TimeOut" and "-1" both arrive as "-1".
     */
    public void GetMoreTopicComment(String topicUUID,String offset,final OnRequestCompleteListener onRequestCompleteListener) {
       HttpUtil.asyncGet("/topic/"+topicUUID+"/comment/"+offset+".json",
                new HttpResponseHandler(TopicService.GETMORECOMMENT_ID, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        if (!jsonResult.equals("TimeOut")&&!jsonResult.equals("-1")) {
                        	Log.e("GetMoreTopicComment", jsonResult);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<TopicCommentVO>>() {
                            }.getType();
                            List<TopicCommentVO> topicCommentVOs = gson.fromJson(jsonResult, type);
                            onRequestCompleteListener.OnRequestComplete(GETMORECOMMENT_ID, topicCommentVOs);
                        } else {
                            onRequestCompleteListener.OnRequestComplete(GETMORECOMMENT_ID, "-1");
                        }
                    }
                }
        );
    }
    
    /**
     * Same parsing and sentinel handling as GetMoreTopicComment, but the path adds a "/330.json"
     * segment and results use NEWMORECOMMENT_ID.
     */
    public void NewMoreTopicComment(String topicUUID,String offset,final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet("/topic/"+topicUUID+"/comment/"+offset+"/330.json",
                 new HttpResponseHandler(TopicService.NEWMORECOMMENT_ID, onRequestCompleteListener) {
                     @Override
                     public void handleResponse(String jsonResult) {
                         if (!jsonResult.equals("TimeOut")&&!jsonResult.equals("-1")) {
                         	// The log tag is shared with GetMoreTopicComment, so the two requests
                         	// cannot be told apart in the log.
                         	Log.e("GetMoreTopicComment", jsonResult);
                             Gson gson = new Gson();
                             Type type = new TypeToken<List<TopicCommentVO>>() {
                             }.getType();
                             List<TopicCommentVO> topicCommentVOs = gson.fromJson(jsonResult, type);
                             onRequestCompleteListener.OnRequestComplete(NEWMORECOMMENT_ID, topicCommentVOs);
                         } else {
                             onRequestCompleteListener.OnRequestComplete(NEWMORECOMMENT_ID, "-1");
                         }
                     }
                 }
         );
     }
}
