/*
 * Declares the endpoints that Retrofit turns into HTTP calls against the base address set up in
 * RetrofitManager. Each JSON endpoint takes its request model wrapped in ReqData, so the body
 * carries the model under a single data key. Each answers with a Result whose data field Gson
 * fills with the named response type. These endpoints return RxJava Observables, which only work
 * because the API client is built with the RxJava2 call adapter; the download returns a plain
 * Retrofit Call instead. No request is sent until a caller subscribes to an Observable or executes
 * the Call.
 */
package com.draririx.networkrequest;

import com.draririx.networkrequest.models.req.AppendInviteCodeReq;
import com.draririx.networkrequest.models.req.BindDeviceInfoReq;
import com.draririx.networkrequest.models.req.CheckVerifyCodeReq;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.FakuanReq;
import com.draririx.networkrequest.models.req.GetVerifyCodeReq;
import com.draririx.networkrequest.models.req.LoginReq;
import com.draririx.networkrequest.models.req.NewOrderReq;
import com.draririx.networkrequest.models.req.PendingWarningListToReportReq;
import com.draririx.networkrequest.models.req.RegisterReq;
import com.draririx.networkrequest.models.req.ReportNewDeviceInfoReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UpdatePwReq;
import com.draririx.networkrequest.models.req.UserInfoReq;
import com.draririx.networkrequest.models.req.WxPayQueryOrderReq;
import com.draririx.networkrequest.models.res.CheckWxOrderResp;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.GetVerifyCodeResp;
import com.draririx.networkrequest.models.res.PrePayOrderResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.ServerConfigure2;
import com.draririx.networkrequest.models.res.UpdateInfo;
import com.draririx.networkrequest.models.res.UserResp;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 *  定义网络API，用于网络请求接口定制
 */
public interface APIService {

    /**
     * Default base address, used only when the shanxing.api.url system property is not set.
     * Relative paths below are resolved against it, and Retrofit rejects a base address without
     * the trailing slash.
     */
    String BASE_URL = "https://www.reminder-service.example:18002/api/v1/";

    @GET("http://apk-downloads.example/auto_update/latest_app.zip")
    @Streaming
    Call<ResponseBody> downloadNewApk();

    /* 获取服务器参数 */
    @POST("config/v1")
    Observable<Result<ServerConfigure>> getServerConfig(@Body ReqData<ConfigReq> reqs);

    /**
     * Takes the same ConfigReq body as getServerConfig but uses a different path, and its data is
     * parsed as ServerConfigure2.
     */
    @POST("config2/v1")
    Observable<Result<ServerConfigure2>> getServerConfig2(@Body ReqData<ConfigReq> reqs);


    @POST("user/login")
    Observable<Result<FullUserInfoResp>> login(@Body ReqData<LoginReq> reqs);

    @POST("user/register")
    Observable<Result<FullUserInfoResp>> register(@Body ReqData<RegisterReq> reqs);

    @POST("user/updatePassword")
    Observable<Result<FullUserInfoResp>> updatePassword(@Body ReqData<UpdatePwReq> reqs);

    /**
     * With Result<Object>, data is whatever Gson makes of resp_data, so callers of this and the
     * other Object endpoints should judge the outcome by code through isOK.
     */
    @POST("user/checkVerifyCode")
    Observable<Result<Object>> checkVerifyCode(@Body ReqData<CheckVerifyCodeReq> reqs);

    @POST("user/sendVerifyCode")
    Observable<Result<GetVerifyCodeResp>> getVerifyCode(@Body ReqData<GetVerifyCodeReq> reqs);


    @POST("user/appendInviteCode")
    Observable<Result<UserResp>> appendInviteCode(@Body ReqData<AppendInviteCodeReq> reqs);

    /**
     * Takes no parameters, so no request model goes in the body; the same holds for
     * reportRealWarning and reportMoniWeiting.
     */
    @POST("user/unregister")
    Observable<Result<Object>> unregister();

    @POST("user/userInfo")
    Observable<Result<FullUserInfoResp>> userInfo(@Body ReqData<UserInfoReq> reqs);

    @POST("user/bindDeviceInfo")
    Observable<Result<Object>> bindDeviceInfo(@Body ReqData<BindDeviceInfoReq> reqs);

    @POST("user/reportNewDevice")
    Observable<Result<Object>> reportNewDevice(@Body ReqData<ReportNewDeviceInfoReq> reqs);

    @POST("user/reportFakuanCount")
    Observable<Result<Object>> reportFakuanCount(@Body ReqData<FakuanReq> reqs);

    @POST("user/reportRealWarning")
    Observable<Result<Object>> reportRealWarning();

    @POST("user/reportMoniWeiting")
    Observable<Result<Object>> reportMoniWeiting();

    @POST("user/reportWarnings")
    Observable<Result<Object>> reportWarnings(@Body ReqData<PendingWarningListToReportReq> reqs);

    @POST("user/newVipOrder")
    Observable<Result<PrePayOrderResp>> newVipWxOrder(@Body ReqData<NewOrderReq> reqs);

    @POST("user/checkWxOrder")
    Observable<Result<CheckWxOrderResp>> checkWxOrder(@Body ReqData<WxPayQueryOrderReq> reqs);


    /**
     * A GET with the version as a query string, so version "2.1" gives
     * config/updateInfo?version=2.1, with no ReqData wrapper.
     */
    @GET(value = "config/updateInfo")
    Observable<Result<UpdateInfo>> getUpdateInfo(@Query(value = "version") String version);

}
