/*
 * Retrofit declaration of form-encoded POST endpoints. Their paths resolve against App's base URL,
 * and replies come back as a raw ResponseBody for callers to parse.
 */
package cn.torvitro.kehu.engine;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Engine {

    @FormUrlEncoded
    @POST("User/sendIdenCode")
    Call<ResponseBody> sendIdenCode(@Field("code") String code, @Field("tel") String tel, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("User/register")
    Call<ResponseBody> register(@Field("tel") String tel, @Field("pwd") String pwd, @Field("uname") String uname,
        @Field("idencode") String idencode, @Field("zfb") String zfb, @Field("device_token") String device_token,
        @Field("sign") String sign);

    @FormUrlEncoded
    @POST("User/getCharge")
    Call<ResponseBody> getCharge(@Field("user_id") String user_id);
}
