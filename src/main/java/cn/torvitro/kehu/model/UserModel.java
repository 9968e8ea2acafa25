package cn.torvitro.kehu.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    private String user_id;
    private String tel;
    private String uname;

    public String getUser_id() {
        return user_id;
    }

    public String getTel() {
        return tel;
    }

    public String getUname() {
        return uname;
    }
}
