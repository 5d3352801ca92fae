package com.alrevio.ifzxh.utils;

import com.alrevio.ifzxh.bean.AdviceData;
import com.alrevio.ifzxh.bean.ApplyData;
import com.alrevio.ifzxh.bean.BankCheData;
import com.alrevio.ifzxh.bean.CMSCode;
import com.alrevio.ifzxh.bean.CheckAuthenData;
import com.alrevio.ifzxh.bean.LeaseCMSData;
import com.alrevio.ifzxh.bean.NotesNumber;
import com.alrevio.ifzxh.bean.OrderDataBean;
import com.alrevio.ifzxh.bean.PhoneTypeData;
import com.alrevio.ifzxh.bean.RNAuthData;
import com.alrevio.ifzxh.bean.UserCodeLogin;
import com.alrevio.ifzxh.bean.UserInfo;
import com.alrevio.ifzxh.bean.UserMinute;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 租赁接口：除 pushImg 外，请求体都是 {"signature": TestDemo.encryption(参数 JSON)}
 */
public interface ApiService {
    //发送验证码
    @POST("/noteSend")
    Observable<CMSCode> noteSend(@Body HashMap<String, String> bodyMap);

    //验证码登录
    @POST("/doCodeLogin")
    Observable<UserCodeLogin> doCodeLogin(@Body HashMap<String, String> bodyMap);

    //注册、找回密码
    @POST("/registerUpadte")
    Observable<CMSCode> registerUpadte(@Body HashMap<String, String> bodyMap);

    //修改密码
    @POST("/resetPas")
    Observable<CMSCode> resetPas(@Body HashMap<String, String> bodyMap);

    //认证状态
    @POST("/authenCheck")
    Observable<CheckAuthenData> authenCheck(@Body HashMap<String, String> bodyMap);

    //申请租赁
    @POST("/doApply")
    Observable<ApplyData> doApply(@Body HashMap<String, String> bodyMap);

    //用户详情
    @POST("/getUserMinute")
    Observable<UserMinute> getUserMinute(@Body HashMap<String, String> bodyMap);

    //机型与价格
    @POST("/getLoansType")
    Observable<PhoneTypeData> getLoansType(@Body HashMap<String, String> bodyMap);

    //首页滚动公告
    @POST("/getAcquireRe")
    Observable<LeaseCMSData> getAcquireRe(@Body HashMap<String, String> bodyMap);

    //密码登录
    @POST("/doLogin")
    Observable<UserInfo> doLogin(@Body HashMap<String, String> bodyMap);

    //消息数量
    @POST("/getNotes")
    Observable<NotesNumber> getNotes(@Body HashMap<String, String> bodyMap);

    //订单列表（分页）
    @POST("/getOrderList2")
    Observable<OrderDataBean> getOrderList2(@Body HashMap<String, String> bodyMap);

    //意见反馈
    @POST("/sentAdvice")
    Observable<AdviceData> sentAdvice(@Body HashMap<String, String> bodyMap);

    //推荐人
    @POST("/sendReferrer")
    Observable<AdviceData> sendReferrer(@Body HashMap<String, String> bodyMap);

    //手机认证（苹果）
    @POST("/sentAuthen")
    Observable<AdviceData> sentAuthen(@Body HashMap<String, String> bodyMap);

    //上传图片（multipart）
    @POST("/pushImg")
    Observable<ResponseBody> pushImg(@Body RequestBody body);

    //银行卡认证
    @POST("/onBankCardCheck")
    Observable<BankCheData> onBankCardCheck(@Body HashMap<String, String> bodyMap);

    //实名认证
    @POST("/AuthCommit")
    Observable<RNAuthData> AuthCommit(@Body HashMap<String, String> bodyMap);
}
