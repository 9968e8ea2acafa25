/*
 * Serializable user record carrying only the server's user id.
 */
package cn.torvitro.kehu.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
