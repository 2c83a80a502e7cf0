/*
 * Turns user-account calls into asynchronous HTTP requests and reports each outcome through a
 * callback. Every request method builds a path, by concatenation or String.format, or a JSON body.
 * It sends that with HttpUtil.asyncGet or asyncPost and supplies an anonymous HttpResponseHandler
 * whose handleResponse receives the reply text. That handler tests the reply for the strings
 * "TimeOut" and "-1". Otherwise it forwards the reply to the caller's OnRequestCompleteListener,
 * either as the raw string or as beans, lists, a map or an Integer parsed with Gson. The static
 * RequestID constants label each callback so one listener can serve many requests, and instances
 * hold only final path constants, so calls need no particular order.
 */
package com.syveza.medimage.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.dao.entity.AccountBinding;
import com.syveza.medimage.bean.dao.entity.PushConfig;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.bean.vo.UserProfilePageVO;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.utils.DLog;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method returns at once, and the result arrives later through OnRequestComplete with
 * a RequestID and a second argument whose type varies. On failure that argument is the string
 * "TimeOut" or "-1". On success it is a String, a parsed bean, a List, a Map or an Integer,
 * depending on the method. UserLogin and InviteUsersList can also deliver null when parsing fails.
 * A listener therefore has to check the runtime type of the second argument, not just the ID.
 */
public class UserService {

    /**
     * Paths are handed to HttpUtil exactly as built here. Constants ending in "/" are completed by
     * appending an id or offset and ".json", so USERPROFILE + "u1" + ".json" gives
     * "/user/userprofile/u1.json". Constants holding %s go through String.format, and the rest are
     * used whole.
     */
    private final String USERLOGIN = "/user/login.json";
    private final String USERLOGINNEW = "/user/login/new.json";
    private final String USERREGISTER = "/user/register.json";
    private final String USERPROFILE = "/user/userprofile/";
    private final String USER_PROFILE_PAGE = "/user/userprofile/page.json";
    private final String USERPROFILETAG = "/user/profilewithtag/";
    private final String USERFAVFEED = "/feed/favourite/";
    /**
     * USERGETZANFEED and USERGETPUBFEED hold the same prefix. The methods using them differ only
     * in the "/liked/" or "/publish/" segment they append after the user id.
     */
    private final String USERGETZANFEED = "/feed/user/";
    private final String USERGETPUBFEED = "/feed/user/";
    private final String USERGETBLACKLIST = "/user/blacklist/";
    private final String USERADDBLACKLIST = "/user/blacklist/add/";
    private final String USERDELETEBLACKLIST = "/user/blacklist/delete/";
    private final String USERUPDATEINFO = "/user/update.json";
    private final String USERCHECKPHONE = "/user/checkPhone/";
    private final String USERCHECKNICK = "/user/checkName/";
    private final String USERRESETPASSWORD = "/user/resetpassword.json";
    private final String USERBINDPHONE = "/user/bindmobile.json";
    private final String USERANTHENTICATE = "/user/anthenticate.json";
    private final String USERSERACHUSER = "/user/search.json";
    private final String USERGETTAGS = "/user/tags";
    private final String USERREMOVEBIND = "/user/account/removebinding/";
    /**
     * USERQUERYUSER is completed in ThirdLogin as account + "/" + type + ".json". THIRDLOGINNEW
     * below is a formatted form of the same prefix that ends in "/new.json" instead.
     */
    private final String USERQUERYUSER = "/user/account/queryUser/";
    private final String USERQUERYBINDING = "/user/account/queryBinding.json";
    private final String USERACCOUNTBINDING = "/user/account/binding.json";
    private final String USERCATEGORYFOLLOW = "/user/category/follow.json";
    private final String USERIMINFO = "/user/im/info.json";
    private final String REPORTUSER = "/user/reportuser/";
    private final String RECENTCONTACTS = "/user/recent/users.json";
    private final String IGNOREACTIVITY = "/user/ignoreactivity/";
    private final String ThirdREGISTER = "/user/register/wxweibo.json";
    private final String FOLLOWUSERS = "/user/follow/users.json";
    private final String UPDATELOCATION = "/user/location/update.json";
    private final String INVITEUSERSLIST = "/user/invuser/";
    /**
     * Formatted with account first, then type, so String.format(THIRDLOGINNEW, "abc", "1") yields
     * "/user/account/queryUser/abc/1/new.json".
     */
    private final String THIRDLOGINNEW = "/user/account/queryUser/%s/%s/new.json";
    private final String USEREVENTCOUNT = "/user/event/count.json";
    private final String USEREVENTCLEAR = "/user/event/clear.json";

    private final String USERNOTIFYCOUNT = "/user/noti/count.json";
    private final String USERNOTIFYCLEAR = "/user/noti/clear.json";

    /**
     * Receives a nickname that GetProfile has already URL-encoded, so "a b" arrives as "a+b" and
     * the path becomes "/user/profile/nickname/a+b.json".
     */
    private final String USERNAMEGETPROFILE = "/user/profile/nickname/%s.json";

    private final String USERISSENDPIC = "/user/feed/publish/check.json";
    private final String USERPUSHCONFIG = "/user/push/config.json";
    /**
     * USEROPENPUSH and USERCLOSEPUSH each take one id. With "7" they give "/user/push/7/open.json"
     * and "/user/push/7/close.json".
     */
    private final String USEROPENPUSH = "/user/push/%s/open.json";
    private final String USERCLOSEPUSH = "/user/push/%s/close.json";
    /**
     * The three SEARCH_USER_* templates take the user id first and the offset second. With "u1"
     * and "0", SEARCH_USER_FEED yields "/feed/user/u1/publish/0.json", the same path
     * UserGetPubFeed builds from USERGETPUBFEED. The two methods still report under different
     * RequestIDs and treat "TimeOut" differently.
     */
    private final String SEARCH_USER_FEED = "/feed/user/%s/publish/%s.json";
    private final String  SEARCH_USER_TOPIC ="/topic/user/%s/publish/%s.json";
    private final String SEARCH_USER_SUBJECT="/subject/feed/user/%s/%s.json";


    /**
     * Each RequestID is its own instance, created once when the class loads and shared by all
     * UserService objects. The listener gets one as the first argument of OnRequestComplete and
     * can compare it with == against these constants to learn which request finished.
     */
    public static final RequestID USERNOTIFYCOUNT_ID = new RequestID();
    public static final RequestID USERNOTIFYCLEAR_ID = new RequestID();


    public static final RequestID USEREVENTCLEAR_ID = new RequestID();

    public static final RequestID USEREVENTCOUNT_ID = new RequestID();
    public static final RequestID THIRDLOGINNEW_ID = new RequestID();

    public static final RequestID USERLOGINNEW_ID = new RequestID();
    public static final RequestID INVITEUSERSLIST_ID = new RequestID();
    public static final RequestID UPDATELOCATION_ID = new RequestID();

    public static final RequestID FOLLOWUSERS_ID = new RequestID();

    public static final RequestID ThirdREGISTER_ID = new RequestID();

    public static final RequestID USERBINDPHONE_ID = new RequestID();

    public static final RequestID IGNOREACTIVITY_ID = new RequestID();

    /**
     * Some IDs serve more than one method. FOLLOW is sent by UserFollow and UserTagFollow,
     * UNFOLLOW by UserUnFollow and UserTagUnfollow, and GETUSERFOLLOW by UserGetFollow and
     * UserGetFuns. A listener handling more than one of these pairs has to track on its own which
     * call it made.
     */
    public static final RequestID LOGIN = new RequestID();
    public static final RequestID TAGCHECK = new RequestID();
    public static final RequestID REGISTER = new RequestID();
    public static final RequestID FOLLOW = new RequestID();
    public static final RequestID REPORT = new RequestID();
    public static final RequestID UNFOLLOW = new RequestID();
    public static final RequestID PROFILE = new RequestID();
    public static final RequestID USER_PROFILE_PAGE_ID = new RequestID();
    public static final RequestID PROFILETAG = new RequestID();
    public static final RequestID GetCATEGORYFOLLOW = new RequestID();
    public static final RequestID FAVFEED = new RequestID();
    public static final RequestID GETZANFEED = new RequestID();
    public static final RequestID GETPUBFEED = new RequestID();
    public static final RequestID GETBLACKLISTFEED = new RequestID();

    public static final RequestID GETUSERFOLLOW = new RequestID();
    public static final RequestID GETUSERFUNS = new RequestID();

    public static final RequestID ADDBLACKLIST = new RequestID();
    public static final RequestID DELETEBLASKLIST = new RequestID();
    public static final RequestID UPDATEINFO = new RequestID();
    public static final RequestID CHECKNICKNAME = new RequestID();
    public static final RequestID CHECKPHONE = new RequestID();
    public static final RequestID RESETPASSWORD = new RequestID();
    public static final RequestID ANTHENTICATE = new RequestID();
    public static final RequestID SEARCHUSER = new RequestID();

    public static final RequestID REMOVEBINDING = new RequestID();
    public static final RequestID THIRD_LOGIN = new RequestID();
    public static final RequestID QUERYBINDING = new RequestID();
    public static final RequestID ACCOUNTBINDING = new RequestID();
    public static final RequestID GETUSERTAGS = new RequestID();
    public static final RequestID IMINFO = new RequestID();
    public static final RequestID RECENTCONTACTS_ID = new RequestID();

    public static final RequestID GETPROFILE_ID = new RequestID();

    public static final RequestID USERISSENDPIC_ID =  new RequestID();


    public static final RequestID USERPUSHCONFIG_ID =  new RequestID();


    public static final RequestID USEROPENPUSH_ID =  new RequestID();

    public static final RequestID USERCLOSEPUSH_ID =  new RequestID();

    public static final RequestID SEARCH_USER_FEED_ID =  new RequestID();

    public static final RequestID SEARCH_USER_TOPIC_ID =  new RequestID();

    public static final RequestID SEARCH_USER_SUBJECT_ID = new RequestID();

    /**
     * The constructor sets nothing. Every instance field is a final path constant, so all
     * instances behave the same and keep nothing between calls.
     */
    public UserService() {

    }

    //开始推送
    public void UserOpenPush(String ID,OnRequestCompleteListener onRequestCompleteListener) {
        // The id is formatted into USEROPENPUSH. The handler is created with USEROPENPUSH_ID, and
        // all three callback branches report that same constant.
        HttpUtil.asyncGet(String.format(USEROPENPUSH, ID), new HttpResponseHandler(USEROPENPUSH_ID, onRequestCompleteListener) {
            // handleResponse is overridden in an anonymous subclass so it can use the
            // onRequestCompleteListener parameter directly. That parameter is never reassigned, as
            // Java requires of a captured local.
            @Override
            public void handleResponse(String jsonResult) {
                // The sentinels are checked before anything else, "TimeOut" first and then "-1",
                // and each is passed on unchanged. Any other text counts as a success payload. The
                // same three-way split recurs in most methods below.
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {

                        // Logging is gated on the static HttpUtil.isDebug flag, so the raw reply
                        // is written only when that flag is set.
                        if(HttpUtil.isDebug) {
                            Log.e("USEROPENPUSH",jsonResult);
                        }

                        onRequestCompleteListener.OnRequestComplete(USEROPENPUSH_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(USEROPENPUSH_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USEROPENPUSH_ID,"TimeOut");
                }
            }
        });
    }
    //关闭推送
    public void UserClosePush(String ID,OnRequestCompleteListener onRequestCompleteListener) {
        // Mirrors UserOpenPush with the close template and USERCLOSEPUSH_ID. The success payload
        // is again the raw reply string.
        HttpUtil.asyncGet(String.format(USERCLOSEPUSH, ID), new HttpResponseHandler(USERCLOSEPUSH_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        if(HttpUtil.isDebug) {
                            Log.e("USERCLOSEPUSH",jsonResult);
                        }
                        onRequestCompleteListener.OnRequestComplete(USERCLOSEPUSH_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(USERCLOSEPUSH_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USERCLOSEPUSH_ID,"TimeOut");
                }
            }
        });
    }

    //获取推送  推送配置
    public void PushConfig(OnRequestCompleteListener onRequestCompleteListener) {
        // USERPUSHCONFIG takes no argument, so the constant is sent as the whole path.
        HttpUtil.asyncGet(USERPUSHCONFIG, new HttpResponseHandler(USERPUSHCONFIG_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        // This log is not gated on isDebug, so every successful config reply is
                        // logged.
                        Log.e("USERPUSHCONFIG",jsonResult.toString());
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // List<PushConfig>, which erasure would strip from a plain List.class.
                        // Gson needs it to build PushConfig elements instead of generic maps.
                        Type type = new TypeToken<List<PushConfig>>(){}.getType();
                        // On success the listener gets a List<PushConfig>, not a string. Gson
                        // throws if the reply is not JSON matching that type, and no catch
                        // surrounds this call.
                        List<PushConfig> pushConfigs = gson.fromJson(jsonResult,type);
                        onRequestCompleteListener.OnRequestComplete(USERPUSHCONFIG_ID, pushConfigs);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(USERPUSHCONFIG_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USERPUSHCONFIG_ID,"TimeOut");
                }
            }
        });
    }

    //检查用户发布状态
    public  void UserIsSendPic(OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(USERISSENDPIC, new HttpResponseHandler(USERISSENDPIC_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {

                        Log.e("888888888888888888888--", jsonResult.toString());
                        // The reply is read as a bare JSON number. A body of "3" gives Integer 3,
                        // which the listener receives under USERISSENDPIC_ID.
                        Type type  = new  TypeToken<Integer>(){}.getType();
                        Integer  count  = new Gson().fromJson(jsonResult,type);
                        onRequestCompleteListener.OnRequestComplete(USERISSENDPIC_ID, count);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(USERISSENDPIC_ID,"-1");
                        Log.e("1111111111111111111111","-1-1-1-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USERISSENDPIC_ID,"TimeOut");
                }
            }
        });
    }

    //获取用户信息
    public void GetProfile(String nickName,OnRequestCompleteListener onRequestCompleteListener) {
        // The nickname is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in the
        // path, turning "a b" into "a+b". If encoding throws, the catch leaves nickName unchanged
        // and the request goes ahead with the raw value.
        try {
            nickName = URLEncoder.encode(nickName, "UTF-8");
        } catch (Exception e) {

        }
        // The handler carries GETPROFILE_ID, matching the ID used in every callback branch.
        // Success delivers one UserProfile parsed from the reply.
        HttpUtil.asyncGet(String.format(USERNAMEGETPROFILE, nickName), new HttpResponseHandler(GETPROFILE_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                // Unlike most methods here, the debug log runs before the sentinel checks, so
                // "TimeOut" and "-1" replies are logged as well.
                if(HttpUtil.isDebug) {
                    Log.i("GETPROFILE",jsonResult);
                }
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Type type = new TypeToken<UserProfile>(){}.getType();
                        Gson gson = new Gson();
                        UserProfile userProfile = gson.fromJson(jsonResult,type);
                        onRequestCompleteListener.OnRequestComplete(GETPROFILE_ID, userProfile);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(GETPROFILE_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETPROFILE_ID,"TimeOut");
                }
            }
        });
    }



    //用户消息条数接口
    public void UserNotifyCount( OnRequestCompleteListener onRequestCompleteListener) {

        // The count reply is forwarded as the raw string with no parsing, so the listener decides
        // how to read the number.
        HttpUtil.asyncGet(USERNOTIFYCOUNT, new HttpResponseHandler(USERNOTIFYCOUNT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if(!jsonResult.equals("TimeOut")){
                    if(!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(USERNOTIFYCOUNT_ID,jsonResult);
                    }else {
                        onRequestCompleteListener.OnRequestComplete(USERNOTIFYCOUNT_ID,"-1");
                    }
                }else {
                    onRequestCompleteListener.OnRequestComplete(USERNOTIFYCOUNT_ID,"TimeOut");
                }
            }
        });


    }
    //清除用户消息条数
    public void ClearNotifyCount(OnRequestCompleteListener onRequestCompleteListener) {
        // Follows UserNotifyCount against the clear endpoint. Success hands the listener the raw
        // reply under USERNOTIFYCLEAR_ID.
        HttpUtil.asyncGet(USERNOTIFYCLEAR, new HttpResponseHandler(USERNOTIFYCLEAR_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if(!jsonResult.equals("TimeOut")){
                    if(!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(USERNOTIFYCLEAR_ID,jsonResult);
                    }else {
                        onRequestCompleteListener.OnRequestComplete(USERNOTIFYCLEAR_ID,"-1");
                    }
                }else {
                    onRequestCompleteListener.OnRequestComplete(USERNOTIFYCLEAR_ID,"TimeOut");
                }
            }
        });
    }







    //新的用户活动条数接口
    public void UserEventCount( OnRequestCompleteListener onRequestCompleteListener) {

        // Event counts follow the notification pattern: a GET with no arguments, with the raw
        // reply forwarded under USEREVENTCOUNT_ID.
        HttpUtil.asyncGet(USEREVENTCOUNT, new HttpResponseHandler(USEREVENTCOUNT_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if(!jsonResult.equals("TimeOut")){
                    if(!jsonResult.equals("-1")) {

                        onRequestCompleteListener.OnRequestComplete(USEREVENTCOUNT_ID,jsonResult);
                    }else {
                        onRequestCompleteListener.OnRequestComplete(USEREVENTCOUNT_ID,"-1");
                    }
                }else {
                    onRequestCompleteListener.OnRequestComplete(USEREVENTCOUNT_ID,"TimeOut");
                }
            }
        });
    }


    //清除新的用户活动条数接口
    public void ClearEventCount(OnRequestCompleteListener onRequestCompleteListener) {
        // Success, "-1" and "TimeOut" all reach the listener under USEREVENTCLEAR_ID, and success
        // carries the raw reply.
        HttpUtil.asyncGet(USEREVENTCLEAR, new HttpResponseHandler(USEREVENTCLEAR_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if(!jsonResult.equals("TimeOut")){
                    if(!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(USEREVENTCLEAR_ID,jsonResult);
                    }else {
                        onRequestCompleteListener.OnRequestComplete(USEREVENTCLEAR_ID,"-1");
                    }
                }else {
                    onRequestCompleteListener.OnRequestComplete(USEREVENTCLEAR_ID,"TimeOut");
                }
            }
        });
    }















    /*
     * 用户登录
     * @param  phone
     * @param  password
     */
    public void UserLogin(String phone, String password,OnRequestCompleteListener onRequestCompleteListener) {
        // Builds the body {"phone":...,"password":...} with org.json. Putting a String under a
        // fixed non-null key does not raise JSONException, so the catch is not expected to run. A
        // null phone or password removes that key instead of writing null.
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("password", password);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The body goes out as a JSON string, and the handler is tagged with LOGIN.
        HttpUtil.asyncPost(USERLOGIN, json.toString(), new HttpResponseHandler(LOGIN, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.e("UserLogin",jsonResult);
                        Gson gson = new Gson();
                        Type type  = new  TypeToken<User>(){}.getType();
                        User user = null;
                        // The parse is wrapped so that a reply which does not map onto User leaves
                        // user null instead of throwing. The listener then receives null under
                        // LOGIN and has to handle that case.
                        try{user = gson.fromJson(jsonResult,type);}catch (Exception e){}
                        onRequestCompleteListener.OnRequestComplete(LOGIN, user);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(LOGIN,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(requestID,"TimeOut");
                }
            }
        });
    }


    /*
     * 新的用户登录
     * @param  phone
     * @param  password
     */
    public void UserLoginNew(String phone, String password,OnRequestCompleteListener onRequestCompleteListener) {
        // Same body as UserLogin, posted to the newer endpoint. The success reply is not parsed
        // and reaches the listener as the raw string under USERLOGINNEW_ID.
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("password", password);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpUtil.asyncPost(USERLOGINNEW, json.toString(), new HttpResponseHandler(USERLOGINNEW_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.e("UserLoginNew",jsonResult);
                        onRequestCompleteListener.OnRequestComplete(USERLOGINNEW_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(USERLOGINNEW_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USERLOGINNEW_ID,"TimeOut");
                }
            }
        });
    }


    /**
     * Looks up the account and type pair through the formatted THIRDLOGINNEW path and forwards the
     * raw reply string. The handler is built with a null RequestID, yet all three callback
     * branches report THIRDLOGINNEW_ID, because the ID given to OnRequestComplete is chosen inside
     * handleResponse. Neither account nor type is encoded before formatting, so they must already
     * be safe to place in a path.
     */
    public void ThirdLoginNew( String account, String type,OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(String.format(THIRDLOGINNEW, account, type), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        System.out.println("ThirdLoginNew:"+jsonResult);
                        onRequestCompleteListener.OnRequestComplete(THIRDLOGINNEW_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(THIRDLOGINNEW_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(THIRDLOGINNEW_ID,"TimeOut");
                }
            }
        });
    }

    /*
     * 用户注册
     *
     */
    public void UserRegister(User user,OnRequestCompleteListener onRequestCompleteListener) {

        // Gson serializes the whole User bean as the request body. A default Gson instance leaves
        // null fields out, so only the set fields are sent.
        Gson gson = new Gson();
        String json = gson.toJson(user);


        HttpUtil.asyncPost(USERREGISTER, json, new HttpResponseHandler(REGISTER, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {}.getType();
                        // The reply is parsed into a new User, which the listener receives under
                        // REGISTER instead of the object that was passed in.
                        User users = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(REGISTER, users);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(REGISTER,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(REGISTER,"TimeOut");
                }
            }
        });
    }


    /*
    *微信、新浪第三方注册
     */
    public void UserThirdRegister(User user,OnRequestCompleteListener onRequestCompleteListener) {

        Gson gson = new Gson();
        // Uses the same serialization as UserRegister, sent to the ThirdREGISTER endpoint. The
        // reply is parsed into a User and reported under ThirdREGISTER_ID.
        String json = gson.toJson(user);

        HttpUtil.asyncPost(ThirdREGISTER, json, new HttpResponseHandler(ThirdREGISTER_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {}.getType();
                        User users = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(ThirdREGISTER_ID,users);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(ThirdREGISTER_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(ThirdREGISTER_ID,"TimeOut");
                }
            }
        });
    }








    /*
     * 用户关注
     * @param  userUUID
     */
    public void UserFollow(String userUUID,OnRequestCompleteListener onRequestCompleteListener) {

        // The user id is concatenated into the path without encoding, so "u1" requests
        // "/user/follow/u1.json". The raw reply is forwarded under FOLLOW.
        HttpUtil.asyncGet("/user/follow/" + userUUID + ".json", new HttpResponseHandler(FOLLOW, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(FOLLOW, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(FOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(FOLLOW,"TimeOut");
                }
            }
        });
    }


    /*
     * 批量关注用户
     * @param  userUUID
     */
    public void FollowUsers(String[] userUUID, OnRequestCompleteListener onRequestCompleteListener) {
        // fastjson is used here instead of org.json so the String array can be put directly.
        // toString writes it as a JSON array, giving {"userUUIDs":["a","b"]} for two ids and
        // {"userUUIDs":[]} for none.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();

        json.put("userUUIDs",userUUID);
        // FOLLOWUSERS_ID tags both the handler and every callback, and a successful reply is
        // forwarded as raw text.
        HttpUtil.asyncPost(FOLLOWUSERS, json.toString(), new HttpResponseHandler(FOLLOWUSERS_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        if(HttpUtil.isDebug) {
                            Log.e("FollowUsers", jsonResult);
                        }
                        onRequestCompleteListener.OnRequestComplete(FOLLOWUSERS_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(FOLLOWUSERS_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(FOLLOWUSERS_ID,"TimeOut");
                }
            }
        });
    }








    /*
     * 取消关注用户
     * @param  userUUID
     */
    public void UserUnFollow(String userUUID, OnRequestCompleteListener onRequestCompleteListener) {

        // The path is built as "/user/unfollow/" + id + ".json". Replies arrive under UNFOLLOW,
        // the same ID UserTagUnfollow uses.
        HttpUtil.asyncGet("/user/unfollow/" + userUUID + ".json", new HttpResponseHandler(UNFOLLOW, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(UNFOLLOW, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(UNFOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(UNFOLLOW,"TimeOut");
                }
            }
        });
    }

    /*
     * 用户标签关注
     * @param  tagId
     */
    public void UserTagFollow(String tagId, OnRequestCompleteListener onRequestCompleteListener) {

        // Tag follow reuses the FOLLOW ID from UserFollow. With tag "t9" the path is
        // "/user/follow/tag/t9.json".
        HttpUtil.asyncGet("/user/follow/tag/" + tagId + ".json", new HttpResponseHandler(FOLLOW, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(FOLLOW, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(FOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(FOLLOW,"TimeOut");
                }
            }
        });
    }

    /*
     * 用户标签取关
     * @param  tagId
     */
    public void UserTagUnfollow(String tagId, OnRequestCompleteListener onRequestCompleteListener) {

        // Tag unfollow reuses UNFOLLOW, and "t9" requests "/user/unfollow/tag/t9.json".
        HttpUtil.asyncGet("/user/unfollow/tag/" + tagId + ".json", new HttpResponseHandler(UNFOLLOW, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(UNFOLLOW, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(UNFOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(UNFOLLOW,"TimeOut");
                }
            }
        });
    }


    /*
     * 查询用户是否关注了此标签
     * @param  tagId
     */
    public void UserTagCheck(String tagId, OnRequestCompleteListener onRequestCompleteListener) {

        // The follow state comes back as the raw reply text under TAGCHECK, and this method does
        // not interpret it.
        HttpUtil.asyncGet("/user/isfollow/tag/" + tagId + ".json", new HttpResponseHandler(TAGCHECK, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(TAGCHECK, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(TAGCHECK,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(TAGCHECK,"TimeOut");
                }
            }
        });
    }


    /*
     * 得到用户信息
     * @param  userUUId
     */
    public void UserGetProfile(String userUUId, OnRequestCompleteListener onRequestCompleteListener) {

        // The path is USERPROFILE + id + ".json". The handler gets a null ID, while the callback
        // reports PROFILE with a parsed UserProfile on success.
        HttpUtil.asyncGet(USERPROFILE + userUUId + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        System.out.println("Profile=======>" + jsonResult);
                        Type type = new TypeToken<UserProfile>() {}.getType();
                        Gson gson = new Gson();
                        UserProfile profile = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(PROFILE, profile);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(PROFILE, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(PROFILE, "TimeOut");
                }
            }
        });
    }

    /*
     * 得到用户主页信息
     *
     */
    public void UserGetProfilePage(OnRequestCompleteListener onRequestCompleteListener) {
        // The profile page needs no id. The reply is logged through DLog and then parsed into a
        // single UserProfilePageVO.
        HttpUtil.asyncGet(USER_PROFILE_PAGE, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Type type = new TypeToken<UserProfilePageVO>() {}.getType();
                        Gson gson = new Gson();
                        UserProfilePageVO vo = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(USER_PROFILE_PAGE_ID, vo);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(USER_PROFILE_PAGE_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USER_PROFILE_PAGE_ID, "TimeOut");
                }
            }
        });
    }



    /*
     * 得到用户信息包含用户关注的标签信息
     * @param  userUUId
     */
    public void UserGetProfileTag(String userUUId, OnRequestCompleteListener onRequestCompleteListener) {

        // Unlike UserGetProfile, the tagged profile is not parsed. The listener gets the raw JSON
        // string under PROFILETAG and decodes it itself.
        HttpUtil.asyncGet(USERPROFILETAG + userUUId + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {

                        onRequestCompleteListener.OnRequestComplete(PROFILETAG, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(PROFILETAG,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(PROFILETAG,"TimeOut");
                }
            }
        });
    }

    /*
     * 得到用户关注的标签列表
     * @param  UUId
     */
    public void UserGetTags(String UUId, OnRequestCompleteListener onRequestCompleteListener) {

        // USERGETTAGS has no trailing slash, so one is inserted here: "/user/tags" + "/" + "u1" +
        // ".json" gives "/user/tags/u1.json".
        HttpUtil.asyncGet(USERGETTAGS + "/" + UUId + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {

                        onRequestCompleteListener.OnRequestComplete(GETUSERTAGS, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(GETUSERTAGS,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETUSERTAGS,"TimeOut");
                }
            }
        });
    }

    /*
     * 得到用户收藏的帖子
     * @param  offset
     */
    public void UserFavFeed(String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // offset goes into the path as given, so "0" requests "/feed/favourite/0.json" and an
        // empty offset requests "/feed/favourite/.json".
        HttpUtil.asyncGet(USERFAVFEED + offset + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                // "TimeOut" and "-1" share one branch here, so a timeout reaches the listener as
                // "-1" and cannot be told apart from other failures. UserGetZanFeed and
                // UserGetPubFeed merge them the same way.
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<FeedVO>>() {}.getType();
                    List<FeedVO> feedVOs = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(FAVFEED, feedVOs);
                } else {
                    onRequestCompleteListener.OnRequestComplete(FAVFEED,"-1");
                }
            }
        });
    }

    /*
     * 获取用户赞过的帖子
     * @param  userUUId
     * @param  offset
     */
    public void UserGetZanFeed(String userUUId, String offset, OnRequestCompleteListener onRequestCompleteListener) {

        // For user "u1" and offset "20" the path is "/feed/user/u1/liked/20.json". Success gives a
        // List<FeedVO> under GETZANFEED.
        HttpUtil.asyncGet(USERGETZANFEED + userUUId + "/liked/" + offset + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<FeedVO>>() {}.getType();
                    List<FeedVO> feedVOs = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(GETZANFEED, feedVOs);
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETZANFEED,"-1");
                }
            }
        });
    }

    /*
     * 获取用户发布的帖子
     * @param  userUUId
     * @param  offset
     */
    public void UserGetPubFeed(String userUUId, String offset, OnRequestCompleteListener onRequestCompleteListener) {


        // Same shape as UserGetZanFeed with "/publish/" in place of "/liked/". The list arrives
        // under GETPUBFEED, and it is logged only in debug mode.
        HttpUtil.asyncGet(USERGETPUBFEED + userUUId + "/publish/" + offset + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut") && !jsonResult.equals("-1")) {
                    if(HttpUtil.isDebug) {
                        Log.e("UserGetPubFeed", jsonResult);
                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<FeedVO>>() {}.getType();
                    List<FeedVO> feedVOs = gson.fromJson(jsonResult, type);
                    onRequestCompleteListener.OnRequestComplete(GETPUBFEED, feedVOs);
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETPUBFEED,"-1");
                }
            }
        });
    }

    /*
     * 获取用户黑名单
     * @param offset
     */
    public void UserGetBlacklist(String offset, OnRequestCompleteListener onRequestCompleteListener) {

        // offset is appended unencoded before ".json". The blacklist page comes back as a
        // List<UserProfile> under GETBLACKLISTFEED.
        HttpUtil.asyncGet(USERGETBLACKLIST + offset + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        List<UserProfile> userProfiles = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(GETBLACKLISTFEED, userProfiles);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(GETBLACKLISTFEED,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETBLACKLISTFEED,"TimeOut");
                }
            }
        });
    }

    /*
     * 向黑名单添加用户
     * @param userUUId
     * @param onRequestCompleteListener
     */
    public void UserAddBlackList(String userUUId, OnRequestCompleteListener onRequestCompleteListener) {
        // Adding and removing blacklist entries are both GETs that forward the raw reply, under
        // ADDBLACKLIST here and DELETEBLASKLIST in UserDeleteBlackList.
        HttpUtil.asyncGet(USERADDBLACKLIST + userUUId + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(ADDBLACKLIST, jsonResult);

                    } else
                             {
                        onRequestCompleteListener.OnRequestComplete(ADDBLACKLIST,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(ADDBLACKLIST,"TimeOut");
                }
            }
        });
    }


    /*
     * 用户从黑名单中删除用户
     * @param  userUUId
     */
    public void UserDeleteBlackList(String userUUId, OnRequestCompleteListener onRequestCompleteListener) {

        // The path is USERDELETEBLACKLIST + id + ".json", so "u1" requests
        // "/user/blacklist/delete/u1.json".
        HttpUtil.asyncGet(USERDELETEBLACKLIST + userUUId + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(DELETEBLASKLIST, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(DELETEBLASKLIST,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(DELETEBLASKLIST,"TimeOut");
                }
            }
        });
    }


    /*
     * 获取用户关注列表
     * @param  userUUID
     * @param  offset
     */
    public void UserGetFollow( String userUUID, String offset, OnRequestCompleteListener onRequestCompleteListener) {

        // The user id sits in the middle of the path, so "u1" with offset "0" gives
        // "/user/u1/follow/list/0.json". Success yields a List<UserProfile> under GETUSERFOLLOW.
        HttpUtil.asyncGet("/user/" + userUUID + "/follow/list/" + offset + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        List<UserProfile> userProfiles = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(GETUSERFOLLOW, userProfiles);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(GETUSERFOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETUSERFOLLOW,"TimeOut");
                }
            }
        });
    }

    /*
     * 获得用户关注的类别
     */
    public void UserGetCategoryFollow(OnRequestCompleteListener onRequestCompleteListener) {

        HttpUtil.asyncGet(USERCATEGORYFOLLOW, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        // The reply is read as a flat JSON object of string keys to string values.
                        // A nested object or array as a value makes Gson throw instead of
                        // producing a map.
                        Type type = new TypeToken<Map<String, String>>() {}.getType();
                        Map<String, String> cateMap = gson.fromJson(jsonResult, type);
                        System.out.println("-----------?" + cateMap.toString());
                        onRequestCompleteListener.OnRequestComplete(GetCATEGORYFOLLOW, cateMap);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(GetCATEGORYFOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(GetCATEGORYFOLLOW,"TimeOut");
                }
            }
        });
    }

    /*
     * 获取用户粉丝列表
     * @param  userUUID
     * @param  offset
     */
    public void UserGetFuns( String userUUID, String offset, OnRequestCompleteListener onRequestCompleteListener) {

        // Fans use "/fun/list/" where UserGetFollow uses "/follow/list/", so "u1" and "0" give
        // "/user/u1/fun/list/0.json". The parsed list is reported under GETUSERFOLLOW, the same ID
        // UserGetFollow sends.
        HttpUtil.asyncGet("/user/" + userUUID + "/fun/list/" + offset + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        List<UserProfile> userProfiles = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(GETUSERFOLLOW, userProfiles);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(GETUSERFOLLOW,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(GETUSERFOLLOW,"TimeOut");
                }
            }
        });
    }


    /*
     * 更新用户信息
     * @param updateVO
     */
    public void UserUpdateInfo(UserUpdateVO updateVO, OnRequestCompleteListener onRequestCompleteListener) {
        // The update bean is serialized whole by Gson, so only its non-null fields reach the
        // server. The reply is forwarded raw under UPDATEINFO.
        Gson gson = new Gson();
        HttpUtil.asyncPost(USERUPDATEINFO, gson.toJson(updateVO).toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("updateInfo", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(UPDATEINFO, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(UPDATEINFO,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(UPDATEINFO,"TimeOut");
                }
            }
        });
    }

    /*
     * 拉取IM信息
     * @param IMString
     */
    public void UserIMInfo(String[] IMString, OnRequestCompleteListener onRequestCompleteListener) {
        // The ids go into a fastjson object as an array, as in FollowUsers, and the try block
        // guards only the put.
        com.alibaba.fastjson.JSONObject jso = new com.alibaba.fastjson.JSONObject();
        try {
            jso.put("userUUIDs", IMString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The reply is a JSON array of profiles. Each element becomes a UserProfile, and the list
        // is reported under IMINFO.
        HttpUtil.asyncPost(USERIMINFO, jso.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("IMINFO", jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        List<UserProfile> profiles = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(IMINFO, profiles);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(IMINFO,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(IMINFO,"TimeOut");
                }
            }
        });
    }

    /*
     * 判断昵称是否重复
     * @param nickName
     */
    public void UserCheckNickName(String nickName, OnRequestCompleteListener onRequestCompleteListener) {
        // On an encoding failure the catch keeps the raw nickname. The check result reaches the
        // listener as raw text under CHECKNICKNAME.
        try {
            nickName = URLEncoder.encode(nickName, "UTF-8");
        } catch (Exception e) {

        }
        // As in GetProfile, the nickname is URL-encoded before it goes into the path. A nick
        // "abc" requests "/user/checkName/abc.json".
        HttpUtil.asyncGet(USERCHECKNICK + nickName + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("checkNickName", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(CHECKNICKNAME, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(CHECKNICKNAME,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(CHECKNICKNAME,"TimeOut");
                }
            }
        });
    }

    /*
     * 判断手机是否被注册
     * @param PhoneNum
     */
    public void UserCheckPhone(String PhoneNum, OnRequestCompleteListener onRequestCompleteListener) {
        // Unlike the nickname in UserCheckNickName, the phone number goes into the path without
        // encoding. The result is the raw reply under CHECKPHONE.
        HttpUtil.asyncGet(USERCHECKPHONE + PhoneNum + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("checkPhoneNum", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(CHECKPHONE, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(CHECKPHONE,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(CHECKPHONE,"TimeOut");
                }
            }
        });
    }

    /*
     * 用户重设密码
     * @param phone
     * @param password
     * @param auth
     */
    public void UserResetPassword(String phone, String password, String auth, OnRequestCompleteListener onRequestCompleteListener) {
        // The body carries phone, the new password and the auth value under "verifyCode", for
        // example {"phone":"p","password":"x","verifyCode":"1234"}. The reply is forwarded raw
        // under RESETPASSWORD.
        JSONObject jso = new JSONObject();
        try {
            jso.put("phone", phone);
            jso.put("password", password);
            jso.put("verifyCode", auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.asyncPost(USERRESETPASSWORD, jso.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("resetPassword", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(RESETPASSWORD, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(RESETPASSWORD,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(RESETPASSWORD,"TimeOut");
                }
            }
        });
    }

    /*
    * 用户手机绑定
    * @param PhoneNum
    * @param password
    * @param auth
     */
    public void UserBindPhone(String PhoneNum, String password, String auth, OnRequestCompleteListener onRequestCompleteListener) {
        // Uses the same three keys as UserResetPassword, posted to the bind endpoint, and replies
        // go out under USERBINDPHONE_ID.
        JSONObject jso = new JSONObject();
        try {
            jso.put("phone", PhoneNum);
            jso.put("password", password);
            jso.put("verifyCode", auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.asyncPost(USERBINDPHONE, jso.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("UserBindPhone", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(USERBINDPHONE_ID, jsonResult);

                    } else {
                        onRequestCompleteListener.OnRequestComplete(USERBINDPHONE_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(USERBINDPHONE_ID,"TimeOut");
                }
            }
        });
    }

    /*
     * 用户认证申请
     * @param verifyImageUrl
     * @param inviteCode
     * @param certificateNumber
     */
    public void UserAnthenticate(String verifyImageUrl, String inviteCode, String certificateNumber, OnRequestCompleteListener onRequestCompleteListener) {
        // All three values are sent as JSON strings under their own keys. A null argument drops
        // its key from the body, and the reply is forwarded raw under ANTHENTICATE.
        JSONObject jso = new JSONObject();
        try {
            jso.put("verifyImageUrl", verifyImageUrl);
            jso.put("inviteCode", inviteCode);
            jso.put("certificateNumber", certificateNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.asyncPost(USERANTHENTICATE, jso.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("Anthenticate", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(ANTHENTICATE, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(ANTHENTICATE,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(ANTHENTICATE,"TimeOut");
                }
            }
        });
    }

    /*
     * 搜索用户
     * @param name
     * @param offset
     */
    public void UserSearchUser(String name, String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // offset is put as a string, so the body reads {"name":"ab","offset":"0"} rather than
        // carrying a numeric offset. Success yields a List<UserProfile> under SEARCHUSER.
        JSONObject jso = new JSONObject();
        try {
            jso.put("name", name);
            jso.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.asyncPost(USERSERACHUSER, jso.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("searchUser", jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        List<UserProfile> profiles = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SEARCHUSER, profiles);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SEARCHUSER,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SEARCHUSER,"TimeOut");
                }
            }
        });
    }

    /*
     * 解绑
     * @param type
     */
    public void UserRemoveBinding(String type, OnRequestCompleteListener onRequestCompleteListener) {
        // type is appended unencoded to USERREMOVEBIND, so "2" requests
        // "/user/account/removebinding/2.json".
        HttpUtil.asyncGet(USERREMOVEBIND + type + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("removeBinding", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(REMOVEBINDING, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(REMOVEBINDING,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(REMOVEBINDING,"TimeOut");
                }
            }
        });
    }

    /*
     * 账号绑定
     * @param weiboaccount
     * @param weixinaccount
     */
    public void UserAccountBinding(String weiboaccount, String weixinaccount, OnRequestCompleteListener onRequestCompleteListener) {
        // At most one account is sent. weiboaccount wins when both are non-null, and weixinaccount
        // is used only when weiboaccount is null. With both null the body is "{}".
        JSONObject jso = new JSONObject();
        if (weiboaccount != null) {
            try {
                jso.put("weiboAccount", weiboaccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (weixinaccount != null) {
            try {
                jso.put("weixinAccount", weixinaccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The handler is built with ACCOUNTBINDING, matching the ID used in every callback branch.
        HttpUtil.asyncPost(USERACCOUNTBINDING, jso.toString(), new HttpResponseHandler(ACCOUNTBINDING, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("accountBinding", jsonResult);
                        onRequestCompleteListener.OnRequestComplete(ACCOUNTBINDING, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(ACCOUNTBINDING,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(ACCOUNTBINDING,"TimeOut");
                }
            }
        });
    }

    /*
     * 第三方登录
     * @param account
     * @param type
     */
    public void ThirdLogin(String account, String type, OnRequestCompleteListener onRequestCompleteListener) {
        // The full path is printed to standard output before the request. It is then sent as
        // USERQUERYUSER + account + "/" + type + ".json".
        System.out.println(USERQUERYUSER + account + "/" + type + ".json");
        HttpUtil.asyncGet(USERQUERYUSER + account + "/" + type + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        System.out.println("ThirdLogin:"+jsonResult);
                        Gson gson = new Gson();
                        // Inside the handler, type names this local Type and hides the method's
                        // type parameter, which the path has already used.
                        Type type = new TypeToken<User>() {}.getType();
                        User user = gson.fromJson(jsonResult, type);
                        // Unlike ThirdLoginNew, the reply is parsed into a User before it reaches
                        // the listener under THIRD_LOGIN.
                        onRequestCompleteListener.OnRequestComplete(THIRD_LOGIN, user);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(THIRD_LOGIN,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(THIRD_LOGIN,"TimeOut");
                }
            }
        });
    }

    /*
     * 查询账号绑定情况
     *
     */
    public void UserQueryBinding(OnRequestCompleteListener onRequestCompleteListener) {
        // The binding state comes back as one AccountBinding object under QUERYBINDING, logged
        // before parsing.
        HttpUtil.asyncGet(USERQUERYBINDING , new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.i("queryBinding", jsonResult);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AccountBinding>() {}.getType();
                        AccountBinding binding = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(QUERYBINDING, binding);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(QUERYBINDING,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(QUERYBINDING,"TimeOut");
                }
            }
        });
    }

    //举报用户
    public void UserReport(String userUUID,OnRequestCompleteListener onRequestCompleteListener) {

        // Reporting is a GET on REPORTUSER + id + ".json", and the raw reply is forwarded under
        // REPORT.
        HttpUtil.asyncGet(REPORTUSER + userUUID + ".json", new HttpResponseHandler(REPORT, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        onRequestCompleteListener.OnRequestComplete(REPORT, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(REPORT,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(REPORT,"TimeOut");
                }
            }
        });
    }


    //最近联系人接口 POST
    public void GetRecentContacts(String[] uuIDStr, OnRequestCompleteListener onRequestCompleteListener){

        // Builds the same fastjson array body as FollowUsers, sent to the recent-contacts
        // endpoint. The profiles come back as a List<UserProfile> under RECENTCONTACTS_ID.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();

        json.put("userUUIDs",uuIDStr);
        HttpUtil.asyncPost(RECENTCONTACTS, json.toString(), new HttpResponseHandler(RECENTCONTACTS_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        if(HttpUtil.isDebug) {
                            Log.e("GetRecentContacts", jsonResult);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        List<UserProfile> userProfileList = gson.fromJson(jsonResult,type);

                        onRequestCompleteListener.OnRequestComplete(RECENTCONTACTS_ID, userProfileList);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(RECENTCONTACTS_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(RECENTCONTACTS_ID,"TimeOut");
                }
            }
        });
    }


    //忽略用户活动
    public void IgnoreActivity(String feedUUID,OnRequestCompleteListener onRequestCompleteListener) {

        // The feed id is appended unencoded, so "f1" requests "/user/ignoreactivity/f1.json". The
        // raw reply is forwarded under IGNOREACTIVITY_ID.
        HttpUtil.asyncGet(IGNOREACTIVITY + feedUUID + ".json", new HttpResponseHandler(IGNOREACTIVITY_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        if(HttpUtil.isDebug) {
                            Log.e("IgnoreActivity",jsonResult);
                        }
                        onRequestCompleteListener.OnRequestComplete(IGNOREACTIVITY_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(IGNOREACTIVITY_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(IGNOREACTIVITY_ID,"TimeOut");
                }
            }
        });
    }

    /*
         * 上传地理位置
         * @param  longitude
         * @param  latitude
         */
    public void updateLocation(String longitude, String latitude,OnRequestCompleteListener onRequestCompleteListener) {
        // Coordinates are taken and sent as strings, for example
        // {"longitude":"120.1","latitude":"30.2"}. Nothing here checks their range or format.
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", longitude);
            json.put("latitude", latitude);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The reply is always logged and then forwarded raw under UPDATELOCATION_ID.
        HttpUtil.asyncPost(UPDATELOCATION, json.toString(), new HttpResponseHandler(UPDATELOCATION_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.e("updateLocation",jsonResult);
                        onRequestCompleteListener.OnRequestComplete(UPDATELOCATION_ID, jsonResult);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(UPDATELOCATION_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(UPDATELOCATION_ID,"TimeOut");
                }
            }
        });
    }

    /*
    *邀请好友列表
    *
     */

    public void InviteUsersList(String offset, OnRequestCompleteListener onRequestCompleteListener) {
        // Pages by offset as UserFavFeed does, but keeps separate "TimeOut" and "-1" branches.
        HttpUtil.asyncGet(INVITEUSERSLIST + offset + ".json", new HttpResponseHandler(INVITEUSERSLIST_ID, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        Log.e("InviteUsersList",jsonResult);
                        List<UserProfile> userProfileList = null;

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserProfile>>() {}.getType();
                        // A parse failure is swallowed, so the listener receives null under
                        // INVITEUSERSLIST_ID. That is a third outcome besides a list and the two
                        // sentinel strings.
                        try{userProfileList = gson.fromJson(jsonResult,type);}catch (Exception e){}
                        onRequestCompleteListener.OnRequestComplete(INVITEUSERSLIST_ID, userProfileList);

                    } else {
                        onRequestCompleteListener.OnRequestComplete(INVITEUSERSLIST_ID,"-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(INVITEUSERSLIST_ID,"TimeOut");
                }
            }
        });
    }

    /**
     * 获取用户提交的帖子
     * */
    public void UserGetFeed(String userUUid, String  offset, OnRequestCompleteListener onRequestCompleteListener) {
        // String.format places userUUid and then offset into SEARCH_USER_FEED. Results are a
        // List<FeedVO> under SEARCH_USER_FEED_ID, logged through DLog first.
        HttpUtil.asyncGet(String.format(SEARCH_USER_FEED, userUUid,offset), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Type type = new TypeToken<List<FeedVO>>() {}.getType();
                        Gson gson = new Gson();
                        List<FeedVO> feedVO = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SEARCH_USER_FEED_ID,feedVO);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SEARCH_USER_FEED_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SEARCH_USER_FEED_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 获取用户提交的话题
     * */


    public void UserGetTopic(String userUUid, String  offset, OnRequestCompleteListener onRequestCompleteListener) {
        // Topics use the same two-argument template scheme, so "u1" and "0" give
        // "/topic/user/u1/publish/0.json" and a List<TopicVO>.
        HttpUtil.asyncGet(String.format(SEARCH_USER_TOPIC, userUUid, offset), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Type type = new TypeToken<List<TopicVO>>() {}.getType();
                        Gson gson = new Gson();
                        List<TopicVO> topicVO = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SEARCH_USER_TOPIC_ID, topicVO);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SEARCH_USER_TOPIC_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SEARCH_USER_TOPIC_ID, "TimeOut");
                }
            }
        });
    }

    /**
     * 获取用户提交的专题
     * */
    public void UserGetSubject(String  userUUid, String  offset, OnRequestCompleteListener onRequestCompleteListener) {
        // Subjects use "/subject/feed/user/u1/0.json" for "u1" and "0". The reply becomes a
        // List<SubjectFeedVO> under SEARCH_USER_SUBJECT_ID.
        HttpUtil.asyncGet(String.format(SEARCH_USER_SUBJECT, userUUid, offset), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (!jsonResult.equals("TimeOut")) {
                    if (!jsonResult.equals("-1")) {
                        DLog.e(jsonResult);
                        Type type = new TypeToken<List<SubjectFeedVO>>() {}.getType();
                        Gson gson = new Gson();
                        List<SubjectFeedVO> subjectFeedVO = gson.fromJson(jsonResult, type);
                        onRequestCompleteListener.OnRequestComplete(SEARCH_USER_SUBJECT_ID, subjectFeedVO);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(SEARCH_USER_SUBJECT_ID, "-1");
                    }
                } else {
                    onRequestCompleteListener.OnRequestComplete(SEARCH_USER_SUBJECT_ID, "TimeOut");
                }
            }
        });
    }
}
