/*
 * Uploads a bitmap to Qiniu storage in two asynchronous steps. First it fetches an upload token
 * from a server endpoint through HttpUtil.asyncGet. Then the token response handler compresses the
 * bitmap and puts the bytes under the caller's key with an UploadManager. The two public methods
 * differ only in the token endpoint and the compression helper. Both report every outcome to the
 * listener under UPLOADHEAD. The token field is shared by both methods and is overwritten by each
 * token response.
 */
package com.syveza.medimage.service;

import android.graphics.Bitmap;

import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.utils.Bitmap2byte;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class ImageService {

    /**
     * Each RequestID is a distinct instance. UPLOADHEAD is the only id ever handed to the
     * listener, while GETTOKEN is only stored in the token handlers.
     */
    public static final RequestID UPLOADHEAD = new RequestID();
    public static final RequestID GETTOKEN = new RequestID();
    private static final String GETUSERTOKEN = "/common/user/token.json";//头像token
    private static final String GETIMAGETOKEN = "/common/image/token.json";//图片token
    /**
     * Overwritten by every token response, so overlapping calls on one instance can replace each
     * other's token between response and upload.
     */
    String token = null;

    /**
     * @param bitmap
     * @param key
     * @param onRequestCompleteListener 用户上传头像
     */
    public void UserUpLoadHeadPicture(final Bitmap bitmap, final String key, final OnRequestCompleteListener onRequestCompleteListener) {
        // Returns before any network work finishes, and the listener is called later from the
        // handler.
        HttpUtil.asyncGet(GETUSERTOKEN, new HttpResponseHandler(GETTOKEN, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                // "TimeOut" and "-1" are sentinel strings from the token request. Any other
                // response is treated as the token itself.
                if (jsonResult.equals("TimeOut")) {
                    onRequestCompleteListener.OnRequestComplete(UPLOADHEAD, "TimeOut");
                } else {
                    if (!jsonResult.equals("-1")) {
                        // The response body is used verbatim, so the endpoint must return the bare
                        // token string rather than a JSON object.
                        token = jsonResult.toString();
                        UploadManager uploadManager = HttpUtil.newUploadManager();
                        byte[] data = new Bitmap2byte().Bitmap2NormalBytes(bitmap);
                        // The null last argument leaves the upload options at the library's
                        // defaults.
                        uploadManager.put(data, key, token, new UpCompletionHandler() {
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // A null key or a failed response status means failure. The listener
                                // therefore always receives the uploaded key, "-1" or "TimeOut".
                                if (key != null && info.isOK()) {
                                    onRequestCompleteListener.OnRequestComplete(UPLOADHEAD, key);// 通过onRequestCompleteListener传递回key值
                                } else
                                    onRequestCompleteListener.OnRequestComplete(UPLOADHEAD, "-1");// 通过onRequestCompleteListener传递回"-1",表示上传失败
                            }
                        }, null);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(UPLOADHEAD, "-1");
                    }
                }
            }
        });


    }

    /**
     * @param bitmap
     * @param key
     * @param onRequestCompleteListener 上传图片
     */
    public void upLoadPicture(final Bitmap bitmap, final String key,
                              final OnRequestCompleteListener onRequestCompleteListener) {
        // Same flow as UserUpLoadHeadPicture, but it uses the image token endpoint.
        HttpUtil.asyncGet(GETIMAGETOKEN, new HttpResponseHandler(GETTOKEN,
                onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {

                if (jsonResult.equals("TimeOut")) {
                    // The same UPLOADHEAD id is reported as for head uploads, so a listener shared
                    // by both methods cannot tell them apart by id.
                    onRequestCompleteListener.OnRequestComplete(UPLOADHEAD, "TimeOut");
                } else {
                    if (!jsonResult.equals("-1")) {
                        token = jsonResult.toString();
                        UploadManager uploadManager = HttpUtil.newUploadManager();
                        // Bitmap2SmallBytes replaces Bitmap2NormalBytes here. This is the only
                        // change in the upload step.
                        byte[] data = new Bitmap2byte().Bitmap2SmallBytes(bitmap);
                        uploadManager.put(data, key, token,
                                new UpCompletionHandler() {
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        // The key parameter shadows the outer key and is the one
                                        // Qiniu reports. A null value or a failed status reports
                                        // "-1".
                                        if (key != null && info.isOK()) {
                                            onRequestCompleteListener.OnRequestComplete(
                                                    UPLOADHEAD, key);
                                        } else
                                            onRequestCompleteListener.OnRequestComplete(
                                                    UPLOADHEAD, "-1");
                                    }
                                }, null);
                    } else {
                        onRequestCompleteListener.OnRequestComplete(UPLOADHEAD, "-1");
                    }
                }

            }

        });
    }


}
