/*
 * Sends the app's requests to the car-sharing backend and, for most endpoints, decodes the JSON
 * reply into a bean or map stored in the ProjectDataManage singleton before telling the caller.
 * Most methods follow the same path. They serialize the caller's map with the shared Jackson
 * mapper into the shared entity field as a UTF-8 StringEntity, call startLoadingProgress, then GET
 * or POST through the one ProjectAsyncHttpClient with an anonymous
 * ProjectAsyncHttpResponseHandler. That handler dismisses the progress indicator in onSuccess and
 * onFailure. Its parseContent override strips U+FEFF byte order marks, stores the decoded result,
 * and only then passes the raw text to the caller's handler. The caller's handler is referenced
 * only inside parseContent, so it receives onSuccess alone: transport failures and replies that
 * fail to decode never reach it.
 */
package com.framework.android.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.bean.AccountListBean;
import com.norroren.android.bean.AccountLogBean;
import com.norroren.android.bean.BaiduCarShareListBean;
import com.norroren.android.bean.BannerListBean;
import com.norroren.android.bean.CarInsertBean;
import com.norroren.android.bean.CarListBean;
import com.norroren.android.bean.LoginTokenBean;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.bean.OrderDetailBean;
import com.norroren.android.bean.OrderDetailList;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.ShareCarByIDBean;
import com.norroren.android.bean.ShareCarListBean;
import com.norroren.android.bean.UploadBean;
import com.norroren.android.bean.UserImageBean;
import com.norroren.android.bean.UserInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 网络请求
 * 
 */
public class ProjectHttpRequestImpl extends ProjectHttpRequestBase implements
        ProjectHttpRequestInterface {

    /**
     * The one async client behind every request in this class. The constructor attaches a
     * persistent cookie store to it, so cookies set by an earlier reply are sent with later
     * requests made through this instance.
     */
    private ProjectAsyncHttpClient client;

    /**
     * ProjectDataManage singleton. Decoded replies are written into it for other code to read, and
     * it also holds the cookie store the client uses.
     */
    private ProjectDataManage dataInstance;

    /**
     * Jackson mapper used in both directions: writeValueAsString builds request bodies and
     * readValue decodes replies. It is only assigned a real instance at the end of the
     * constructor.
     */
    private ObjectMapper objectMapper;

    /**
     * Request body shared by all the JSON-posting methods. Each one assigns it during its
     * serialization step, and the client.post call that follows reads the field, so the body sent
     * is whatever the field holds at that moment.
     */
    private HttpEntity entity;

    /**
     * Encoding passed to every StringEntity. Non-ASCII text in request maps, such as Chinese
     * characters, goes out as UTF-8 bytes whatever the device default is.
     */
    private static final String CHARSET = "utf-8";

    private static final String Authorization = "";
    /**
     * Log tag for the request-start messages most methods write before sending.
     */
    private static final String TAG = "ProjectHttpRequestImpl";

    /**
     * Creates the client, fetches the shared singleton and wires cookies before any request can be
     * made. isloading goes straight to the base class's setShowLoadingProgress, the same setter
     * that setShowLoadingBar uses later.
     */
    public ProjectHttpRequestImpl(Context context, boolean isloading) {
        super(context);
        // Each instance builds its own client. Cookies reach it only through the store attached a
        // few lines below, not from another instance's client.
        this.client = new ProjectAsyncHttpClient();
        this.dataInstance = ProjectDataManage.getInstance();
        this.objectMapper = null;
        this.entity = null;

        super.setShowLoadingProgress(isloading);
        // A fresh PersistentCookieStore replaces whatever store the singleton held. loopj's
        // PersistentCookieStore keeps its cookies in shared preferences, so a new store built here
        // reloads cookies saved through earlier instances.
        dataInstance.setMyCookieStore(new PersistentCookieStore(getContext()));
        // The store is read back from the singleton, so the client and ProjectDataManage hold the
        // same store object and cookies added by replies are visible through both.
        client.setCookieStore(dataInstance.getMyCookieStore());
        // Debug output only: it writes the value of each cookie currently loaded into the store to
        // the log and does not affect the wiring above.
        if (dataInstance.getMyCookieStore()!=null) {
            for (Cookie c : dataInstance.getMyCookieStore().getCookies()) {
                Log.i("info", "----client-Cookie---" + c.getValue().toString());
            }
        }
        // Assigned last. Every request method calls writeValueAsString or readValue on this
        // mapper, so it must be set before the first request goes out.
        objectMapper = new ObjectMapper();

    }

    /**
     * Forwards to the same base-class setter the constructor uses, so the progress flag can be
     * changed between requests without building a new instance.
     */
    public void setShowLoadingBar(boolean isloading) {
        super.setShowLoadingProgress(isloading);
    }

    /**
     * 更新用户信息
     */
    @Override
    public void requestUpdateInfoWithDoneHandler(Map<String, String> map,
            final AsyncHttpResponseHandler handler) {
        // Posts the caller's field map to the update_info endpoint. It stores the decoded reply
        // map through setRequestMap and then hands the raw reply text to the caller's handler.
        Log.d(TAG, "######更新用户信息");
        // Starts empty so the variable has a value even when serialization throws. It is used only
        // to build the entity on the next lines.
        String jsonString = "";
        // A JsonProcessingException or UnsupportedEncodingException is printed and swallowed. The
        // method goes on and posts whatever the entity field holds at that point.
        try {
            jsonString = objectMapper.writeValueAsString(map);
            // Example: a map holding city=Beijing becomes the text {"city":"Beijing"}, wrapped as
            // a UTF-8 entity. This assignment is what the post call below sends.
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Started before the request is issued. Both onSuccess and onFailure below call
        // dismissLoadingprogress, so either outcome clears it.
        startLoadingProgress();

        // The body is JSON text while the declared content type is "text/html". Every JSON post in
        // this class sends the same pairing, so a change here should be made consistently across
        // them.
        client.post(getContext(),
                "https://v1.carshare.example/api/User/update_info",
                entity, "text/html", new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/User/update_info", false) {
                    // The indicator is dismissed before super.onSuccess runs, so it clears
                    // whatever the base handler then does with the reply.
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    // The base failure handling runs first. Then the failure content is shown in
                    // an error toast built from the tips_error drawable. The caller's handler gets
                    // no failure call.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    // Override of the base handler's parseContent hook. Decoding, storing in the
                    // singleton and notifying the caller all happen here, in that order.
                    @Override
                    protected void parseContent(String content) {
                        // Removes every U+FEFF byte order mark so the text given to the parser
                        // starts with the JSON itself. Example: a reply of U+FEFF followed by
                        // {"code":1} becomes just {"code":1}.
                        content = content.replace("\ufeff", "");
                        try {
                            // Decodes into a raw Map with no fixed schema, so any JSON object is
                            // accepted. A JSON array or malformed text throws and ends in the
                            // catch below.
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            dataInstance.setRequestMap(map);
                            // Reached only after the map was stored, so the caller's onSuccess can
                            // already read the decoded map from the singleton. Any exception
                            // thrown inside the caller's onSuccess is caught below too.
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            // If readValue throws, the stack trace is printed and the caller's
                            // handler is not called. The caller sees nothing for a reply that does
                            // not decode.
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 校验 邮箱 用户名
    @Override
    public void requestCheckNameWithDoneHandler(String url,
            Map<String, String> map, final AsyncHttpResponseHandler handler) {
        // Posts the map to a url the caller chooses, so one method serves several check endpoints.
        // Those replies carry only a code and a message, decoded into the shared request map.
        Log.d(TAG, "######只返回了对应的code 和 message");
        String jsonString = "";
        try {
            // Same serialization step as the update call: on failure the exception is printed and
            // the post still goes ahead.
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();

        // The caller's url is both the post target and the handler's url argument, so the handler
        // always refers to the address actually requested.
        client.post(getContext(),
                url,
                entity, "text/html", new ProjectAsyncHttpResponseHandler(
                        getContext(), url, false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // Unlike login and several later methods, this check shows a toast on
                        // failure, so the user sees the failure content without the caller doing
                        // anything.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // Same strip, decode, store and notify order as the update call. Callers
                        // read code and message from the singleton's request map or parse the raw
                        // text they receive.
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 上传文件 multipart/form-data
    @Override
    public void requestUpLoadWithDoneHandler(RequestParams map,
            final AsyncHttpResponseHandler handler) {
        // Sends a multipart upload. Unlike the JSON methods it takes RequestParams and never
        // touches the entity field; the loopj client builds the multipart body from the files and
        // fields in the params.
        Log.d(TAG, "######上传文件");

        // The indicator is started here as in the JSON methods and cleared in both callbacks
        // below.
        startLoadingProgress();

        // This post overload takes params instead of an entity and a content type, so the
        // multipart content type comes from the params rather than "text/html".
        client.post(getContext(),
                "https://v1.carshare.example/api/File/upload", map,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/File/upload",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            // The reply is decoded into UploadBean and stored with setUploadBean.
                            // Other code reads the upload result from the singleton, while the
                            // caller also gets the raw text.
                            UploadBean bean = objectMapper.readValue(content,
                                    UploadBean.class);
                            dataInstance.setUploadBean(bean);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            // A reply that does not map onto UploadBean ends here; the caller's
                            // handler is not called.
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获取登陆token
    @Override
    public void requestGetTokenWithDoneHandler(
            final AsyncHttpResponseHandler handler) {
        // Fetches a login token with a GET that has no body, then stores it as a LoginTokenBean in
        // the singleton.
        Log.d(TAG, "######获取登陆token");
        startLoadingProgress();
        // The overload without a Context is used here. The cookie store still applies because it
        // is attached to the client itself, not to the call.
        client.get("https://v1.carshare.example/api/Auth/token",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Auth/token",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            // The reply must match LoginTokenBean's shape; a decoding failure
                            // skips both the store and the caller's notification.
                            LoginTokenBean bean = objectMapper.readValue(
                                    content, LoginTokenBean.class);
                            dataInstance.setLoginTokenBean(bean);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Logs in with the posted credentials map. On a decodable reply it stores the whole
     * LoginUserBean and the user id separately, then notifies the caller. This method shows no
     * toast on failure, so the caller's screen is left to report it.
     */
    @Override
    public void requestUserLoginWithDoneHandler(Map<String, String> map,
            final AsyncHttpResponseHandler handler) {
        Log.d(TAG, "######用户-登录");
        String jsonString = "";
        try {
            // Credentials are serialized to JSON like any other map and sent in the request body,
            // not as query parameters.
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        startLoadingProgress();

        client.post(getContext(),
                "https://v1.carshare.example/api/Auth/login",
                entity, "text/html", new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/Auth/login", false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // A null body skips decoding entirely and the caller gets no notification.
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                LoginUserBean bean = objectMapper.readValue(
                                        content, LoginUserBean.class);
                                // The bean is stored first, then its user id, and only then is the
                                // caller notified. The caller's onSuccess can therefore read
                                // either value from the singleton.
                                dataInstance.setLoginUserBean(bean);
                                // The id is taken from the freshly decoded bean, so whatever value
                                // it holds there, including an empty or default one, is what the
                                // singleton keeps.
                                dataInstance.setLoginUserId(bean.getUser_id());
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Posts an optional map to the user image endpoint and stores the reply as a UserImageBean. As
     * with login, a failure shows no toast.
     */
    @Override
    public void requestGetUserImageWithDoneHandler(Map<String, String> map,
                                                   final AsyncHttpResponseHandler handler) {
        Log.d(TAG, "######请求头像");
        String jsonString = "";
        // When map is null nothing is serialized and the entity field is not reassigned before the
        // post below.
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();

        client.post(getContext(),
                "https://v1.carshare.example/api/User/image",
                entity, "text/html", new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/User/image", false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                UserImageBean bean = objectMapper.readValue(
                                        content, UserImageBean.class);
                                // Stored before the caller is notified, so the caller can read the
                                // image bean from the singleton in its onSuccess.
                                dataInstance.setUserImageBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the current user's profile with a GET. The map parameter is not read: the request
     * carries no body and no query, only the client's cookies.
     */
    @Override
    public void requestGetUserInfoWithDoneHandler(Map<String, String> map,
                                                  final AsyncHttpResponseHandler handler) {
        // No request-start log here, unlike most methods; the reply itself is logged in
        // parseContent.
        startLoadingProgress();

        client.get("https://v1.carshare.example/api/User/info",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/User/info"
                        , false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            // The whole reply is written at error level through the project Logger
                            // before decoding, so it appears in the log even when decoding fails.
                            Logger.e("get userinfo:" + content);
                            try {
                                UserInfoBean bean = objectMapper.readValue(
                                        content, UserInfoBean.class);
                                // Stored as a UserInfoBean before the caller's handler runs.
                                dataInstance.setUserInfoBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * kv banner
     */
    @Override
    public void requestGetBannerListWithDoneHandler(Map<String, String> map,
            final AsyncHttpResponseHandler handler) {
        // Posts the caller's map to the banner query endpoint and stores the decoded
        // BannerListBean.
        Log.d(TAG, "######获取KV 部分信息");
        String jsonString = "";
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                // The serialized request is logged at info level before it is wrapped, which shows
                // exactly the JSON text that goes out.
                Log.i("info","======"+jsonString);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        startLoadingProgress();

        client.post(getContext(),
                "https://v1.carshare.example/api/Banner/query", entity,
                "text/html", new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Banner/query",
                        false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                BannerListBean bean = objectMapper.readValue(
                                        content, BannerListBean.class);
                                // Stored via setBannerListBean before the caller is notified, so
                                // the caller can read the list from the singleton right away.
                                dataInstance.setBannerListBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 添加车辆信息
     */
    @Override
    public void requestInsertCarWithDoneHandler(Map<String, Object> map,
                                                final AsyncHttpResponseHandler handler) {
        // Adds a car by posting the map to Car/insert. The reply is decoded into CarInsertBean and
        // stored before the caller is notified.
        Log.d(TAG, "######添加车辆信息");
        String jsonString = "";
        if (map != null) {
            try {
                // The map holds Object values, so numbers and lists keep their JSON types.
                // Example: seats=5 as an Integer is written as {"seats":5}, not {"seats":"5"}.
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Car/insert", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Car/insert", false
                ) {

                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                CarInsertBean bean = objectMapper.readValue(
                                        content, CarInsertBean.class);
                                // The insert result is kept in the singleton through
                                // setCarInsertBean, separate from the shared request map.
                                dataInstance.setCarInsertBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询车辆数量
     */
    @Override
    public void requestgetCarCountWithDoneHandler(Map<String, String> map,
            final AsyncHttpResponseHandler handler) {
        // Asks for the user's car count with a GET and keeps only the count field of the reply.
        Log.d(TAG, "######查询车辆数量");
        String jsonString = "";
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        // The request goes out as a GET through the overload that takes only a url and a handler;
        // no body or params are attached.
        client.get("https://v1.carshare.example/api/Car/count",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Car/count",
                        false
                ) {

                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // Parsed with org.json rather than Jackson because only a single
                                // field is read.
                                JSONObject jsonObject = new JSONObject(content);
                                // optInt returns 0 when the key is missing or the value is not
                                // numeric. Example: {"count":3} stores 3, while {"code":1} stores
                                // 0.
                                int count = jsonObject.optInt("count");
                                dataInstance.setCarCount(count);
                                // The caller still receives the full raw text, so it can read
                                // other fields such as a code or message itself.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取车辆列表信息
     */
    @Override
    public void requestgetCarListWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Posts the caller's map to Car/select and stores the decoded CarListBean.
        Log.d(TAG, "######获取车辆列表");
        String jsonString = "";
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Car/select", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Car/select", false
                ) {

                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // The raw reply is logged before the null check, so a null body appears in
                        // the log as the text null.
                        Logger.d("requestgetCarListWithDoneHandler content:" + content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                CarListBean bean = objectMapper.readValue(
                                        content, CarListBean.class);
                                // The list bean is stored before the caller's handler runs, so the
                                // caller can read the car list from the singleton.
                                dataInstance.setCarListBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 删除车辆
     */
    @Override
    public void requestDeleteCarWithDoneHandler(String id,
            final AsyncHttpResponseHandler handler) {
        // Deletes a car by appending id to the request path. Example: id 42 yields a path ending
        // in delete/id/42.
        Log.d(TAG, "######删除车辆 id:"+id);
        startLoadingProgress();
        // The id is concatenated as given, with no encoding, so it must already be safe to use as
        // a path segment.
        client.get("https://v1.carshare.example/api/Car/delete/id/"+id,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Car/delete",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        Logger.d(TAG,"requestDeleteCarWithDoneHandler content:"+content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The delete result goes into the shared request map, the same
                                // slot many other endpoints here write to.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 发送验证码
     */
    @Override
    public void requestSendVerifyCodeWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Asks the backend to send a verification code. The reply map is stored via setRequestMap
        // and the raw text goes to the caller.
        Log.d(TAG, "######发送验证码");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        // Unlike the check and update calls, this one shows no toast on failure.
        client.post(getContext(), "https://v1.carshare.example/api/User/verifycode", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/User/verifycode",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // Code and message from this reply are read from the shared
                                // request map, so a later request that writes there may replace
                                // what is read.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 更新图片
     */
    @Override
    public void requestUpdateImageWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Posts the map to update_image and stores the reply in the shared request map.
        Log.d(TAG, "######更新图片");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            // The JSON text is logged before wrapping, and the entity's toString is logged again
            // just before the post.
            Log.i("info", "---jsonString=" + jsonString);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        Log.i("info", "-------entity="+ entity.toString());
        client.post(getContext(), "https://v1.carshare.example/api/User/update_image", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/User/update_image",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // Decoded reply stored in the request map before the caller is
                                // notified.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询最新的汽车分享列表
     */
    @Override
    public void requestShareCarListWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Fetches the newest shared-car list. The newest, reputation and price queries all decode
        // the same ShareCarListBean type, but each stores it through its own setter.
        Log.d(TAG, "######查询最新的汽车分享列表");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        // The path ends in query_newest2; callers that change the query variant must change both
        // this target and the handler's url argument below.
        client.post(getContext(), "https://v1.carshare.example/api/Carshare/query_newest2", entity,
                "text/html", new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/query_newest2",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                ShareCarListBean bean = objectMapper.readValue(
                                        content, ShareCarListBean.class);
                                // The newest list goes to its own slot via
                                // setShareCarListBean_new, separate from the reputation and price
                                // lists.
                                dataInstance.setShareCarListBean_new(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 绑定手机
     */
    @Override
    public void requestBindPhoneWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Binds a phone number by posting the map. The reply map is stored and the raw text
        // forwarded.
        Log.d(TAG, "######绑定手机");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            // The request JSON, including the phone number, is written to the info log before
            // sending.
            Log.i("info", "---jsonString=" + jsonString);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        Log.i("info", "-------entity="+ entity.toString());
        client.post(getContext(), "https://v1.carshare.example/api/User/bindphone", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/User/bindphone",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The bind result shares the request map slot with the other
                                // status-style replies.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 插入分享车辆
     */
    @Override
    public void requestShareCarInsertWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Publishes a car for sharing by posting the map to Carshare/insert. The reply is stored
        // only as a raw map, not a typed bean.
        Log.d(TAG, "######分享汽车");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            // The request JSON and the entity are both logged before the post goes out.
            Log.i("info", "---jsonString=" + jsonString);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        Log.i("info", "-------entity="+ entity.toString());
        client.post(getContext(), "https://v1.carshare.example/api/Carshare/insert", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/insert",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The result goes to the shared request map; callers read any new
                                // share id from there or from the raw text.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 找回密码 验证手机号和验证码
     */
    @Override
    public void requestCheckVerifyCodeWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Checks the phone number and verification code together, before a password reset, and
        // stores the result map.
        Log.d(TAG, "######找回密码 验证手机号和验证码");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            Log.i("info", "---jsonString=" + jsonString);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        Log.i("info", "-------entity="+ entity.toString());
        // Posted to checkverifycode with the same JSON-as-text/html pairing as the other posts.
        client.post(getContext(), "https://v1.carshare.example/api/User/checkverifycode", entity,
                "text/html", new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/User/checkverifycode", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The check result lands in the shared request map before the
                                // caller is notified, so the caller can inspect code or message
                                // there.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 重置密码
     */
    @Override
    public void requestResetPassWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Resets the password with the posted map and stores the reply map.
        Log.d(TAG, "######重置密码");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/User/resetpass", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/User/resetpass",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // Stored before the caller's handler runs, like the other status
                                // replies.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询评价的汽车分享列表
     */
    @Override
    public void requestShareCarReputationWithDoneHandler(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Fetches shared cars ordered by reputation and stores them as their own ShareCarListBean.
        Log.d(TAG, "######按查询评价的汽车分享列表");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Carshare/query_by_reputation", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/query_by_reputation",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                ShareCarListBean bean = objectMapper.readValue(
                                        content, ShareCarListBean.class);
                                // The reputation list has its own slot via
                                // setShareCarListBean_rep, so it sits beside the newest and price
                                // lists.
                                dataInstance.setShareCarListBean_rep(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询价格的汽车分享列表
     */
    @Override
    public void requestShareCarPriceWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Fetches shared cars ordered by price, using the same bean type as the newest and
        // reputation queries.
        Log.d(TAG, "######按查询价格的汽车分享列表");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Carshare/query_by_price", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/query_by_price",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                ShareCarListBean bean = objectMapper.readValue(
                                        content, ShareCarListBean.class);
                                // The price list goes to setShareCarListBean_price.
                                dataInstance.setShareCarListBean_price(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 创建订单
     */
    @Override
    public void requestInsetOrderWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Creates an order from the posted map and stores the reply in the shared request map.
        Log.d(TAG, "######创建订单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        // Posted to Order/insert; any order id returned is read from the request map or the raw
        // reply.
        client.post(getContext(), "https://v1.carshare.example/api/Order/insert", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/insert",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 车主修改订单
     */
    @Override
    public void requestOrderUpdateByOwnerWithDoneHandler(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Sends the owner's changes to an order and stores the reply map.
        Log.d(TAG, "######车主修改订单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/update_by_owner", entity,
                "text/html", new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/Order/update_by_owner", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The owner's update result shares the request map with the other
                                // order-state calls below.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 租客确认签订合同
     */
    @Override
    public void requestOrderSignByRenterWithDoneHandler(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Records the renter's contract signature by posting the map to sign_by_renter.
        Log.d(TAG, "######租客确认签订合同");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/sign_by_renter", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/sign_by_renter", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The signing result is stored in the shared request map before
                                // the caller is notified.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 车主确认签订合同
     */
    @Override
    public void requestOrderSignByOwnerWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Owner signs the contract. It matches the renter method above.
        Log.d(TAG, "#####车主确认签订合同");
        // Serialization works the same way as the renter call, and the reply is decoded into the
        // same shared request map, so the map alone does not show which party's signing produced
        // it.
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/sign_by_owner", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/sign_by_owner", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                dataInstance.setRequestMap(map);
                                // The caller is notified only after the decoded map has been
                                // stored.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 租客确认支付订单
     */
    @Override
    public void requestOrderConfirmPayWithDoneHandler(final Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Confirms the renter's payment for an order by posting the map to confirm_pay.
        Log.d(TAG, "######租客确认付款");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/confirm_pay", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/confirm_pay",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The payment result lands in the shared request map; the caller
                                // reads the code from there or from the raw text.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 租客确认验车
     */
    @Override
    public void requestOrderCheckCarByRenterWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Records the renter's vehicle inspection at pick-up by posting the map to
        // check_car_by_renter.
        Log.d(TAG, "######租客验车报备（提车）");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/check_car_by_renter", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/check_car_by_renter", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The pick-up inspection result is stored as a raw map, not a
                                // bean.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 车主确认验车
     */
    @Override
    public void requestOrderCheckCarByOwnerWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Records the owner's inspection at car return by posting the map to check_car_by_owner.
        Log.d(TAG, "######车主验车报备（还车）");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/check_car_by_owner", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/check_car_by_owner", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // Stored in the same request map as the renter's inspection
                                // result.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 根据分享ID获取分享信息
     */
    @Override
    public void requestSelectByIdWithDoneHandler(String uri,
            final AsyncHttpResponseHandler handler) {
        // GETs a uri the caller builds in full and passes the reply straight through. Nothing is
        // decoded or stored in the singleton, so the caller parses the text itself.
        Log.d(TAG, "######根据分享ID获取分享信息");
        startLoadingProgress();
        // The caller's uri is both the GET target and the handler's url argument.
        client.get(uri,
                new ProjectAsyncHttpResponseHandler(getContext(), uri, false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // The failure content is also shown in an error toast.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // Only the byte order mark is removed; the rest of the text reaches the
                        // caller unchanged.
                        content = content.replace("\ufeff", "");
                        try {
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 根据坐标查询 共享Id列表
     */
    @Override
    public void requestLbsShareIDListWithDoneHandler(RequestParams params,
                                                     final AsyncHttpResponseHandler handler) {
        // Queries Baidu's geosearch nearby service rather than the car-share backend. The caller's
        // RequestParams travel as the query string, and the reply is decoded into
        // BaiduCarShareListBean.
        Log.d(TAG, "######根据坐标查询 共享Id列表");
        startLoadingProgress();
        // This get overload appends the RequestParams to the url as query parameters; nothing is
        // sent in a body.
        client.get(getContext(), "http://api.map.baidu.com/geosearch/v2/nearby", params,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/query_by_price", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                BaiduCarShareListBean bean = objectMapper.readValue(
                                        content, BaiduCarShareListBean.class);
                                // The decoded nearby list is stored before the caller is notified,
                                // so the caller can read it from the singleton.
                                dataInstance.setBaiduCarShareListBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 共享Id列表查询sharcarelist
     */
    @Override
    public void requestShareIDListNearWithDoneHandler(RequestParams params, String ids,
                                                      final AsyncHttpResponseHandler handler) {
        // Fetches share details for the ids string appended to the details/id/ path, with params
        // added as a query string. The reply is stored as a ShareCarListBean.
        Log.d(TAG, "###### 共享Id列表查询sharcarelist");
        startLoadingProgress();

        // ids is concatenated as given, so whatever separator the caller puts between several ids
        // is sent unchanged in the path.
        client.get(getContext(), "https://v1.carshare.example/api/Carshare/details/id/" + ids, params,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/query_by_price", false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                ShareCarListBean bean = objectMapper.readValue(
                                        content, ShareCarListBean.class);
                                // Stored through setShareCarLIstBean_near, a slot separate from
                                // the newest, reputation and price lists.
                                dataInstance.setShareCarLIstBean_near(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 共享Id列表查询sharcare detail
     */
    @Override
    public void requestShareCarByIDWithDoneHandler(RequestParams params, String id,
                                                   final AsyncHttpResponseHandler handler) {
        // Fetches one share's details by id through the detail/id/ path and stores the
        // ShareCarByIDBean.
        Log.d(TAG, "###### 共享Id列表查询sharcare detail");
        startLoadingProgress();
        // The id is appended to both the GET target and the handler's url, so the two stay
        // identical.
        client.get(getContext(), "https://v1.carshare.example/api/Carshare/detail/id/" + id, params,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Carshare/detail/id/" + id, false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                ShareCarByIDBean bean = objectMapper.readValue(
                                        content, ShareCarByIDBean.class);
                                // The detail bean is stored before the caller is notified.
                                dataInstance.setShareCarByIdBeandetail(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 订单详情
     */
    @Override
    public void requestOrderDetailByIdWithDoneHandler(String id,
                                                      final AsyncHttpResponseHandler handler) {
        // Fetches one order's details by id and stores an OrderDetailBean.
        Log.d(TAG, "######订单详情 id:"+id);
        startLoadingProgress();
        client.get("https://v1.carshare.example/api/Order/detail/id/"+id,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/detail/id/"+id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // The raw reply is logged before the null check and decoding.
                        Logger.d(TAG,"requestOrderDetailByIdWithDoneHandler content:"+content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                OrderDetailBean bean = objectMapper.readValue(
                                        content, OrderDetailBean.class);
                                // Stored so that screens other than the caller can read the order
                                // details from the singleton.
                                dataInstance.setOrderDetailBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询订单列表
     */
    @Override
    public void requestOrderQueryWithDoneHandler(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Queries the order list with the posted map and stores an OrderDetailList.
        Log.d(TAG, "######查询订单列表");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/query", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/query",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast with the failure content.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // This path has no null check before the strip; decoding and notification
                        // follow directly.
                        content = content.replace("\ufeff", "");
                        try {
                            OrderDetailList bean = objectMapper.readValue(
                                    content, OrderDetailList.class);
                            // The list is stored before the caller's handler runs.
                            dataInstance.setOrderDetailList(bean);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 查询帐户状态
     */
    @Override
    public void requestAccountSummaryWithDoneHandler(
            final AsyncHttpResponseHandler handler) {
        // Fetches the account summary with a bodiless GET and stores an AccountListBean.
        Log.d(TAG, "######查询帐户状态");
        startLoadingProgress();
        client.get("https://v1.carshare.example/api/Account/summary",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Account/summary",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                AccountListBean bean = objectMapper.readValue(
                                        content, AccountListBean.class);
                                // The summary bean is kept in the singleton for later reads.
                                dataInstance.setAccountListBean(bean);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 帐户条数
     */
    @Override
    public void requestAccountLogCountWithDoneHandler(
            final AsyncHttpResponseHandler handler) {
        // Fetches the account log count. Unlike the car count, the reply is kept as a whole raw
        // map and no count field is extracted.
        Log.d(TAG, "######帐户记录条数");
        startLoadingProgress();
        client.get("https://v1.carshare.example/api/Account/log_count",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Account/log_count",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                Map map = objectMapper.readValue(content,
                                        Map.class);
                                // The reply map goes to the shared request map, so callers read
                                // the count from there or from the raw text.
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询资金使用记录
     */
    @Override
    public void requestAccountLogSelectWithDoneHandler(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Queries the account's money log with the posted map and stores an AccountLogBean.
        Log.d(TAG, "######查询资金使用记录");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Account/log_select", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Account/log_select",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast with the failure content.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            AccountLogBean bean = objectMapper.readValue(
                                    content, AccountLogBean.class);
                            // The log bean is stored before the caller is notified.
                            dataInstance.setAccountLogBean(bean);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 根据用户ID获取用户信息
     */
    @Override
    public void requestUserInfoByIdWithDoneHandler(String uri,
            final AsyncHttpResponseHandler handler) {
        // GETs a caller-built uri for a user's info and stores the reply as a SelectUserBean.
        Log.d(TAG, "######根据用户ID获取用户信息");
        startLoadingProgress();
        client.get(uri,
                new ProjectAsyncHttpResponseHandler(getContext(), uri, false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure shows an error toast in addition to the base handling.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            // The reply must match SelectUserBean; any mismatch skips both the
                            // store and the caller's notification.
                            SelectUserBean bean = objectMapper.readValue(content, SelectUserBean.class);
                            dataInstance.setSelectUserBean(bean);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 车主确认订单
     */
    @Override
    public void requestOrderConfirmByOwnerWithDoneHandler(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Owner accepts an order. The map is posted to confirm_by_owner and the result stored in
        // the request map.
        Log.d(TAG, "######车主确认订单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/confirm_by_owner", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/confirm_by_owner",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast with the failure content.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // The decoded result goes to the shared request map before the
                            // caller's handler runs.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 车主拒绝订单
     */
    @Override
    public void requestRefuseByOwnerWithDoneHandler(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Owner declines an order by posting the map to refuse_by_owner. A failure shows a toast,
        // and the result lands in the request map.
        Log.d(TAG, "######车主拒绝订单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        // The post target is refuse_by_owner; the handler is constructed with its own url argument
        // on the following lines.
        client.post(getContext(), "https://v1.carshare.example/api/Order/refuse_by_owner", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/confirm_by_owner",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // Stored in the same request map slot as the accept result.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 租客预付冻结
     */
    @Override
    public void requestOrderConfirmFreeze(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Renter's prepayment freeze step: the map is posted to confirm_freeze and the result
        // stored.
        Log.d(TAG, "######租客预付冻结");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/confirm_freeze", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/confirm_freeze",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure shows an error toast in addition to the base handling.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // The freeze result is stored before the caller is notified.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 租客确认订单
     */
    @Override
    public void requestOrderConfirmByRenter(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Renter confirms an order by posting the map to confirm_by_renter.
        Log.d(TAG, "######租客确认订单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/confirm_by_renter", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/confirm_by_renter",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // Decoded reply stored in the request map; the caller receives the raw
                            // text.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 车主生成帐单
     */
    @Override
    public void requestOrderBillForRenterWithDoneHandler(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Owner generates the bill for the renter by posting the map to bill_for_renter.
        Log.d(TAG, "######车主生成帐单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/bill_for_renter", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/bill_for_renter",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // The billing result is kept as a raw map in the singleton.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 租客确认帐单
     */
    @Override
    public void requestOrderConfirmBillWithDoneHandler(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Renter confirms the bill by posting the map to confirm_bill.
        Log.d(TAG, "######租客确认帐单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/confirm_bill", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/confirm_bill",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // Stored before the caller's handler runs, like the other order steps.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 租客支付帐单
     */
    @Override
    public void requestOrderPayBillWithDoneHandler(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Renter pays the bill by posting the map to pay_bill.
        Log.d(TAG, "######租客支付帐单");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/pay_bill", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/pay_bill",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // The payment result lands in the shared request map.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 车主违章反馈期处理
     */
    @Override
    public void requestOrderFeedBackByOwnerWithDoneHandler(Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Owner's handling during the traffic-violation feedback period, posted to
        // feedback_by_owner.
        Log.d(TAG, "######车主违章反馈期处理");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Order/feedback_by_owner", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/feedback_by_owner",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // The result is stored in the request map before the caller is
                            // notified.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 租客违章反馈期处理
     */
    @Override
    public void reqFeedBackByRenter(String id, Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Renter's step in the violation feedback period. The order id goes in the path, the map
        // parameter is not read, and the reply is passed through without decoding.
        Log.d(TAG, "######租客违章反馈期处理");
        startLoadingProgress();
        // The GET has no body or query; the id in the path is the only input sent.
        client.get("https://v1.carshare.example/api/Order/feedback_by_renter/id/"+id,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/feedback_by_renter/id/"+id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // The raw reply is logged before the null check.
                        Logger.d(TAG,"reqFeedBackByRenter content:"+content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // Nothing is stored in the singleton for this call; only the
                                // caller sees the reply.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 车主确认违章反馈期处理
     */
    @Override
    public void reqFeedBackDone(String id, Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Owner confirms the end of the violation feedback period. The id goes in the path, and
        // the reply is passed through undecoded.
        Log.d(TAG, "######车主确认违章反馈期处理");
        startLoadingProgress();
        // The map parameter is not read; the id in the path is the only input.
        client.get("https://v1.carshare.example/api/Order/feedback_done/id/"+id,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/feedback_done/id/"+id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        Logger.d(TAG,"reqFeedBackDone content:"+content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // The raw text goes straight to the caller with nothing stored in
                                // the singleton.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询收到的消息的详细内容
     */
    @Override
    public void requestInSelectByRenter(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Posts the map to Msg/select for a received message's details and passes the reply
        // through undecoded.
        Log.d(TAG, "######查询收到的消息的详细内容");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Msg/select", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Msg/select",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            // The caller parses the message details itself; nothing is stored in
                            // the singleton.
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 未读消息数量
     */
    @Override
    public void requestGetUnReadCountByRenter(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Fetches the unread message summary with a GET. The map is not read, and no request-start
        // log is written.
        startLoadingProgress();
        client.get("https://v1.carshare.example/api/Msg/unread_summary",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Msg/unread_summary",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // The reply passes through undecoded after the byte order mark is removed.
                        content = content.replace("\ufeff", "");
                        try {
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发送私信
     */
    @Override
    public void requestMsgSendPrivateMsg(
            Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Sends a private message by posting the map, then stores the reply in the request map.
        Log.d(TAG, "######私信");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Msg/send_private_msg", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Msg/send_private_msg",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // The send result is stored before the caller is notified.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 标记为已读
     */
    @Override
    public void requestMsgMarkRead(String mes_id,
                                   final AsyncHttpResponseHandler handler) {
        // Marks a message as read by putting its id in the path.
        Log.d(TAG, "###### 标记消息为已读");
        startLoadingProgress();
        // The null params argument means no query string is added, so the id in the path is the
        // whole request.
        client.get(getContext(), "https://v1.carshare.example/api/Msg/mark_as_read/id/" + mes_id, null,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Msg/mark_as_read/id/" + mes_id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);

                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // The reply passes through undecoded; nothing is stored in the
                                // singleton.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 标记为已处理
     */
    @Override
    public void requestMsgMarkProcessed(String mes_id,
                                         final AsyncHttpResponseHandler handler) {
        // Marks a message as processed, with the id in the path and no query parameters.
        Log.d(TAG, "###### 标记消息为已处理");
        startLoadingProgress();
        client.get(getContext(), "https://v1.carshare.example/api/Msg/mark_as_processed/id/" + mes_id,
                null, new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/Msg/mark_as_processed/id/" + mes_id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // The raw reply goes to the caller without being stored.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 请求充值订单号
     */
    @Override
    public void requestAccountGenerateorder(
                                        final AsyncHttpResponseHandler handler) {
        // Requests a new top-up order number with a GET that has no params. The reply is passed
        // through for the caller to parse.
        Log.d(TAG, "###### 请求充值订单号");
        startLoadingProgress();
        // null params again means the url is requested exactly as written.
        client.get(getContext(), "https://v1.carshare.example/api/Account/generateOrder",
                null, new ProjectAsyncHttpResponseHandler(
                        getContext(), "https://v1.carshare.example/api/Account/generateOrder",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // The caller reads the order number from the raw text; nothing is
                                // stored in the singleton.
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 更新车辆信息
     */
    @Override
    public void requestCarUpdateWithDoneHandler(Map<String, Object> map,
            final AsyncHttpResponseHandler handler) {
        // Updates a car's details by posting the map to Car/update and stores the reply map.
        Log.d(TAG, "######更新车辆信息");
        String jsonString = "";
        // With a null map the entity field is not reassigned before the post below.
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Car/update", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Car/update",
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // The reply is decoded into a raw map and stored before the
                                // caller's handler runs.
                                Map map = objectMapper.readValue(content,Map.class);
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 更新车辆信息
     */
    @Override
    public void requestCarUpdate(Map<String, Object> map,
                                       final AsyncHttpResponseHandler handler) {
        // Posts to the same Car/update endpoint with the same handling as the method above, under
        // a different interface method name.
        Log.d(TAG, "######更新车辆信息");
        String jsonString = "";
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        // Same target, content type and handler url argument as the method above.
        client.post(getContext(), "https://v1.carshare.example/api/Car/update", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(),"https://v1.carshare.example/api/Car/update",false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // Decoded and stored in the shared request map before the caller
                                // is notified.
                                Map map = objectMapper.readValue(content,Map.class);
                                dataInstance.setRequestMap(map);
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 申请拒付
     */
    @Override
    public void requestRefuseBill(String id, Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Files a payment refusal for an order by putting its id in the path. The map is not read,
        // and the reply is passed through.
        Log.d(TAG, "######申请拒付 id:"+id);
        startLoadingProgress();
        client.get("https://v1.carshare.example/api/Order/refuse_bill/id/"+id,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/refuse_bill/id/"+id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        // The raw reply is logged before the null check.
                        Logger.d(TAG,"requestOrderDetailByIdWithDoneHandler content:"+content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                            	// Nothing is stored in the singleton; only the caller receives the
                            	// reply.
                            	handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 评价
     */
    @Override
    public void requestEvaluation(String url, Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Posts a rating to a caller-chosen url and passes the reply through undecoded.
        Log.d(TAG, "######评价");
        String jsonString = "";
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                // Any exception during serialization is caught by the single broad catch below and
                // printed.
                entity = new StringEntity(jsonString, CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        // The caller's url is both the post target and the handler's url argument.
        client.post(getContext(), url, entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(), url, false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        if (content != null) {
                            // No decoding or storage happens; the caller receives the text with
                            // the byte order mark removed.
                            handler.onSuccess(content);
                        }
                    }
                });
    }

    /**
     * 关闭订单
     */
    @Override
    public void requestCloseOrder(String id, Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Closes an order whose id is in the path. The map is not read; the reply is decoded into
        // the request map.
        Log.d(TAG, "######关闭订单:"+id);
        startLoadingProgress();
        client.get("https://v1.carshare.example/api/Order/close/id/"+id,
                new ProjectAsyncHttpResponseHandler(getContext(),
                        "https://v1.carshare.example/api/Order/close/id/"+id,
                        false
                ) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        Logger.d(TAG,"requestOrderDetailByIdWithDoneHandler content:"+content);
                        if (content != null) {
                            content = content.replace("\ufeff", "");
                            try {
                                // Decoding and storing happen in one expression, so a decoding
                                // failure skips both the store and the caller's notification.
                                dataInstance.setRequestMap(objectMapper.readValue(content, Map.class));
                                handler.onSuccess(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 资金结算
     */
    @Override
    public void requestAccountCash(String url, Map<String, Object> map, final AsyncHttpResponseHandler handler) {
        // Posts a settlement request to a caller-chosen url and passes the reply through
        // undecoded. Only the url is logged, not the body.
        Log.d(TAG, "#####http--->"+url);
        String jsonString = "";
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                // Serialization failures are caught by the broad catch below and printed.
                entity = new StringEntity(jsonString, CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        client.post(getContext(), url, entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(), url, false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        if (content != null) {
                            // The raw reply goes to the caller with nothing stored in the
                            // singleton.
                            handler.onSuccess(content);
                        }
                    }
                });
    }

    /**
     * 查询私信列表
     */
    @Override
    public void requestMesListRenter(Map<String, Object> map,final AsyncHttpResponseHandler handler){
        // Posts the map to Msg/conversation to list private-message threads and passes the reply
        // through undecoded.
        Log.d(TAG, "######查询私信列表");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Msg/conversation", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(), "https://v1.carshare.example/api/Msg/conversation", false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            // The caller parses the thread list itself.
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 取消共享
     */
    @Override
    public void requestUnShare(Map<String, Object> map,final AsyncHttpResponseHandler handler){
        // Withdraws a car from sharing by posting the map to Car/unshare, then stores the reply
        // map.
        Log.d(TAG, "######取消分享");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Car/unshare", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(), "https://v1.carshare.example/api/Car/unshare", false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            Map map = objectMapper.readValue(content,
                                    Map.class);
                            // Stored in the shared request map before the caller is notified.
                            dataInstance.setRequestMap(map);
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 查询私信详情
     */
    @Override
    public void requestMesConvertListRenter(Map<String, Object> map,final AsyncHttpResponseHandler handler){
        // Posts the map to Msg/conversation_msg for the messages in one thread and passes the
        // reply through.
        Log.d(TAG, "######查询私信详情列表");
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(map);
            entity = new StringEntity(jsonString, CHARSET);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startLoadingProgress();
        client.post(getContext(), "https://v1.carshare.example/api/Msg/conversation_msg", entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(), "https://v1.carshare.example/api/Msg/conversation_msg", false) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                        // A failure also shows an error toast.
                        TipsToast.showTips(getContext(),
                                R.drawable.tips_error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        try {
                            // The caller parses the message list; nothing is stored in the
                            // singleton.
                            handler.onSuccess(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * General-purpose JSON post to any url. It is the only method here that forwards a
     * caller-supplied flag, iscache, as the handler's third constructor argument instead of false.
     * The reply is passed through undecoded.
     */
    @Override
    public void requestHttp(String url,Map<String, Object> map,final AsyncHttpResponseHandler handler,
                            boolean iscache) {
        Log.d(TAG, "#####http--->"+url);
        String jsonString = "";
        // With a null map the entity field is not reassigned, and any serialization error is
        // printed by the broad catch.
        if (map != null) {
            try {
                jsonString = objectMapper.writeValueAsString(map);
                entity = new StringEntity(jsonString, CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startLoadingProgress();
        // The content type is the same "text/html" used by the fixed-endpoint posts.
        client.post(getContext(), url, entity, "text/html",
                new ProjectAsyncHttpResponseHandler(getContext(), url, iscache) {
                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingprogress();
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dismissLoadingprogress();
                        super.onFailure(error, content);
                    }

                    @Override
                    protected void parseContent(String content) {
                        content = content.replace("\ufeff", "");
                        if (content != null) {
                            // The caller receives the text with byte order marks removed; nothing
                            // is decoded or stored.
                            handler.onSuccess(content);
                        }
                    }
                });
    }
}
