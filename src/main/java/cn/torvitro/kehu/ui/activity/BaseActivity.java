/*
 * Base screen that connects each activity to the shared App and Engine and loads any saved
 * UserModel before handing off to subclass hooks. onCreate calls initView, setListener and
 * processLogic in that order. So a subclass must set its layout and find its views first, attach
 * click handlers second and start its work last.
 */
package cn.torvitro.kehu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.torvitro.kehu.App;
import cn.torvitro.kehu.engine.Engine;
import cn.torvitro.kehu.model.UserModel;
import cn.torvitro.kehu.utils.SPUtils;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected App mApp;
    protected Engine mEngine;
    protected UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplication();
        mEngine = mApp.getEngine();
        // Null when no user was saved or when the stored data can't be read back.
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void callTel(String tel) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }
}
