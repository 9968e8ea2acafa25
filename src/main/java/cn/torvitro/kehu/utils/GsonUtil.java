/*
 * Parses a JSON object into a UserModel using a new Gson; extra fields are ignored.
 */
package cn.torvitro.kehu.utils;

import cn.torvitro.kehu.model.UserModel;

import com.google.gson.Gson;

public class GsonUtil {

    public static UserModel jsonToUserBean(String json) {
        return new Gson().fromJson(json, UserModel.class);
    }
}
