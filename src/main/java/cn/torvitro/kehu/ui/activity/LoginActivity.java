/*
 * Login screen built on the shared title bar, with a back arrow and a register link. Back finishes
 * the screen, and the link opens RegisterActivity.
 */
package cn.torvitro.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitro.kehu.R;

public class LoginActivity extends BaseActivity {

    /**
     * Public and static so other code can reach the most recently created login screen; nothing
     * here ever clears it.
     */
    public static LoginActivity mInstance;

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mInstance = this;
        setContentView(R.layout.title_bar);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("登录");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("注册");
        // Makes the title bar's event label visible so it can serve as the register link.
        mTVEvent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                startActivity(new Intent(mApp, RegisterActivity.class));
                break;
        }
    }
}
