/*
 * Wraps the points mall, lottery, sharing and address HTTP endpoints behind one method per call.
 * Every method except getLotteryShareUrl starts an asynchronous GET or POST through HttpUtil,
 * using a relative path built from the constants below. Each request's HttpResponseHandler sends
 * the reply back to the caller's OnRequestCompleteListener, tagged with one of the shared static
 * RequestID constants so that one listener can serve several requests. Replies of "TimeOut", and
 * of "-1" in every method but ExchangeGoods, are passed on as those strings. Other replies are
 * forwarded raw or first parsed with Gson, so the listener may receive either a String or a typed
 * object under the same ID.
 */
package com.syveza.medimage.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.dao.entity.Account;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.syveza.medimage.bean.vo.PointLogVO;
import com.syveza.medimage.connection.HttpUtil;

import java.lang.reflect.Type;
import java.util.List;

public class PointService {
    /**
     * Each constant is a separate RequestID instance, and RequestID declares no equals, so
     * listeners tell requests apart by reference, for example id == PointService.GETACCOUNT_ID.
     */
    public final static RequestID GETLOTTERYNEWRESULT_ID = new RequestID();
    public final static RequestID SHARE_ID = new RequestID();
    public final static RequestID EXCHANGEGOODS_ID = new RequestID();
    public final static RequestID UPDATEADRESS_ID = new RequestID();
    public final static RequestID GETADRESS_ID = new RequestID();
    public final static RequestID GETACCOUNT_ID = new RequestID();
    public final static RequestID GETLOTTERYRESULT_ID = new RequestID();
    public final static RequestID GETGOODSDETAIL_ID = new RequestID();
    public final static RequestID GETGOODSLIST_ID = new RequestID();
    public final static RequestID GETPOINTLOGLIST_ID = new RequestID();
    public final static RequestID GETPOINTMALL_ID = new RequestID();
    public final static RequestID NEWSHARE_ID = new RequestID();
    public final static RequestID LOTTERY_SUCCESS_ID = new RequestID();

    /**
     * Paths are relative and are handed to HttpUtil as they are. The ones containing %s are filled
     * by String.format before the request, so a null argument becomes the text null inside the
     * path.
     */
    private final String GETPOINTMALL = "/point/goods/page.json";
    private final String GETPOINTLOGLIST = "/point/log/list/%s.json";
    private final String GETGOODSLIST = "/point/goods/list/%s.json";
    private final String GETGOODSDETAIL = "/point/goods/%s/detail.json";
    private final String GETLOTTERYRESULT = "/point/dice.json";
    private final String GETACCOUNT = "/point/account.json";
    private final String GETADRESS = "/user/address.json";
    private final String UPDATEADRESS = "/user/address/update.json";
    private final String EXCHANGEGOODS = "/point/goods/%s/exchange.json";
    private final String SHARE = "/share/content/%s.json";
    private final String NEWSHARE = "/share/content/%s/%s/%s.json";
    private final String GETLOTTERYNEWRESULT = "/prize/dice.json";
    private final String LOTTERY_SHARE = "/prize/%s/share.htm";
    private final String LOTTERY_SUCCESS = "/prize/%s/success.json";

    /**
     * Fills the content type into SHARE, so type "3" gives "/share/content/3.json". The reply, or
     * the sentinel string, goes to the listener unparsed under SHARE_ID.
     */
    public void Share(String type, final OnRequestCompleteListener onRequestCompleteListener) {
        String url = String.format(SHARE,type);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                // Sentinel replies are checked first, so they never reach the debug log. "TimeOut"
                // and "-1" are forwarded verbatim.
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(SHARE_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(SHARE_ID, "-1");
                else {
                    // Logs only when HttpUtil.isDebug is set. The log runs before the callback, so
                    // the reply text is logged even if the listener throws.
                    if (HttpUtil.isDebug)
                        Log.i("Share", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(SHARE_ID, jsonResult);
                }
            }
        });
    }

    /**
     * Fills three path segments in the order type, prize, prizeId, so ("a","b","c") gives
     * "/share/content/a/b/c.json". The reply goes to the listener unparsed under NEWSHARE_ID.
     */
    public void NewShare(String type,String prize, String prizeId, final OnRequestCompleteListener onRequestCompleteListener) {
        String url = String.format(NEWSHARE,type,prize,prizeId);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(NEWSHARE_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(NEWSHARE_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("NewShare", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(NEWSHARE_ID, jsonResult);
                }
            }
        });
    }

    /**
     * Returns an absolute address instead of making a request. For prizeId "42" the result is the
     * fixed host followed by "/prize/42/share.htm".
     */
    public String getLotteryShareUrl(String prizeId){
        return "http://points-app.example"+String.format(LOTTERY_SHARE,prizeId);
    }

    /**
     * Requests the exchange of one goods item by GET, with the uuid in the path. Here a "-1" reply
     * makes handleResponse return without any callback, and error text reaches the listener
     * through the handleErrorMessage override instead.
     */
    public void ExchangeGoods(String goodsuuid, final OnRequestCompleteListener onRequestCompleteListener) {
        String url = String.format(EXCHANGEGOODS,goodsuuid);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(EXCHANGEGOODS_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    return;
                else {
                    if (HttpUtil.isDebug)
                        Log.i("ExchangeGoods", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(EXCHANGEGOODS_ID, jsonResult);
                }
            }

            @Override
            public void handleErrorMessage(String jsonResult) {
                // The base handling runs first. The listener then gets the error text under
                // EXCHANGEGOODS_ID, the same ID as a normal reply, so callers must tell the two
                // apart by content.
                super.handleErrorMessage(jsonResult);
                onRequestCompleteListener.OnRequestComplete(EXCHANGEGOODS_ID, jsonResult);
            }
        });
    }

    /**
     * Reports success for the given uuid through LOTTERY_SUCCESS. It is the only request method
     * here without debug logging, and every reply, sentinels included, is forwarded as a String.
     */
    public void shareSuccess( String uuid, final OnRequestCompleteListener onRequestCompleteListener) {
        String url=String.format(LOTTERY_SUCCESS,uuid);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null,onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(LOTTERY_SUCCESS_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(LOTTERY_SUCCESS_ID, "-1");
                else
                    onRequestCompleteListener.OnRequestComplete(LOTTERY_SUCCESS_ID, jsonResult);
            }
        });
    }

    /**
     * Builds the POST body with fastjson. When isVirtual is true, only name and phone are sent,
     * for example {"name":"A","phone":"1"}. Otherwise province, city and detail are added from
     * provinceId, cityId and detailAdress.
     */
    public void UpdateAdress(String name, String phone, String provinceId, String cityId, String detailAdress, boolean isVirtual, final OnRequestCompleteListener onRequestCompleteListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("phone", phone);
        if (!isVirtual) {
            jsonObject.put("province", provinceId);
            jsonObject.put("city", cityId);
            jsonObject.put("detail", detailAdress);
        }

        // The body goes as a JSON string to the fixed UPDATEADRESS path, and the reply is
        // forwarded unparsed under UPDATEADRESS_ID.
        HttpUtil.asyncPost(UPDATEADRESS, jsonObject.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(UPDATEADRESS_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(UPDATEADRESS_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("UpdateAdress", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(UPDATEADRESS_ID, jsonResult);
                }
            }
        });
    }

    /**
     * Fetches the address with no parameters. The reply stays a raw JSON string for the listener
     * to parse.
     */
    public void GetAdress(final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(GETADRESS, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETADRESS_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETADRESS_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetAdress", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(GETADRESS_ID, jsonResult);
                }
            }
        });
    }

    /**
     * Fetches the points account from a fixed path with no parameters.
     */
    public void GetAccount(final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(GETACCOUNT, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETACCOUNT_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETACCOUNT_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetAccount", jsonResult);
                    // Gson parses the reply into an Account, so the listener receives an Account
                    // for a normal reply and a String for a sentinel. A parse exception here is
                    // not caught, so handleResponse leaves before any callback.
                    Account account = new Gson().fromJson(jsonResult, Account.class);
                    onRequestCompleteListener.OnRequestComplete(GETACCOUNT_ID, account);
                }
            }
        });
    }

    /**
     * Reads the lottery result from "/point/dice.json" and forwards it as raw JSON.
     * GetLotteryNewResult below does the same against "/prize/dice.json" under its own ID.
     */
    public void GetLotteryResult(final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(GETLOTTERYRESULT, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETLOTTERYRESULT_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETLOTTERYRESULT_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetLotteryResult", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(GETLOTTERYRESULT_ID, jsonResult);
                }
            }
        });
    }
    public void GetLotteryNewResult(final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(GETLOTTERYNEWRESULT, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETLOTTERYNEWRESULT_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETLOTTERYNEWRESULT_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetLotteryNewResult", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(GETLOTTERYNEWRESULT_ID, jsonResult);
                }
            }
        });
    }

    /**
     * Fetches the details of one goods item with the uuid in the path, so "abc" gives
     * "/point/goods/abc/detail.json".
     */
    public void GetGoodsDetail(String goodsuuid, final OnRequestCompleteListener onRequestCompleteListener) {
        String url = String.format(GETGOODSDETAIL,goodsuuid);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETGOODSDETAIL_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETGOODSDETAIL_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetGoodsDetail", jsonResult);
                    // Starts as null, so a Gson failure, which is caught and printed, still
                    // produces a callback that carries null under GETGOODSDETAIL_ID.
                    GoodsVO goodsVO = null;
                    try {
                        goodsVO = new Gson().fromJson(jsonResult, GoodsVO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onRequestCompleteListener.OnRequestComplete(GETGOODSDETAIL_ID, goodsVO);
                }
            }
        });
    }

    /**
     * nextPage goes into the path as it is, so "2" gives "/point/goods/list/2.json". Any paging
     * format is up to the caller.
     */
    public void GetGoodsList(String nextPage, final OnRequestCompleteListener onRequestCompleteListener) {
        String url = String.format(GETGOODSLIST,nextPage);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETGOODSLIST_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETGOODSLIST_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetGoodsList", jsonResult);
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds GoodsVO objects instead of untyped maps. The list reaches the
                    // listener, while sentinels still arrive as Strings.
                    Type listType = new TypeToken<List<GoodsVO>>() {}.getType();
                    List<GoodsVO> goodsVOs = new Gson().fromJson(jsonResult, listType);
                    onRequestCompleteListener.OnRequestComplete(GETGOODSLIST_ID, goodsVOs);
                }
            }
        });
    }

    public void GetPointLogList(String nextPage, final OnRequestCompleteListener onRequestCompleteListener) {
        String url = String.format(GETPOINTLOGLIST,nextPage);
        HttpUtil.asyncGet(url, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETPOINTLOGLIST_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETPOINTLOGLIST_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetPointLogList", jsonResult);
                    // Uses the same TypeToken approach as GetGoodsList to produce a
                    // List<PointLogVO>. No exception is caught around fromJson here.
                    Type listType = new TypeToken<List<PointLogVO>>() {}.getType();
                    List<PointLogVO> pointLogVOList = new Gson().fromJson(jsonResult, listType);
                    onRequestCompleteListener.OnRequestComplete(GETPOINTLOGLIST_ID, pointLogVOList);
                }
            }
        });
    }

    /**
     * Loads the mall page with no parameters and forwards the reply as raw JSON, leaving parsing
     * to the listener.
     */
    public void GetPointMall(final OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(GETPOINTMALL, new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                if (jsonResult.equals("TimeOut"))
                    onRequestCompleteListener.OnRequestComplete(GETPOINTMALL_ID, "TimeOut");
                else if(jsonResult.equals("-1"))
                    onRequestCompleteListener.OnRequestComplete(GETPOINTMALL_ID, "-1");
                else {
                    if (HttpUtil.isDebug)
                        Log.i("GetPointMall", jsonResult);
                    onRequestCompleteListener.OnRequestComplete(GETPOINTMALL_ID, jsonResult);
                }
            }
        });
    }
}
