/*
 * Declares the remote call that fetches the other party's name and avatar. The map is posted as a
 * JSON body, and the reply is parsed into GetHXusername.
 */
package com.hyphenate.easeui.retrofit;

import com.hyphenate.easeui.model.GetHXusername;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QSFurnitureApi {
//获取到对方的名字 以及头像等信息
    @POST("/selectCommunicationMessage")
    Observable<GetHXusername> getHXUsername(@Body HashMap<String, String> bodyMap);
}
