/*
 * Personal centre screen with only the title bar: its back arrow finishes the screen, and no other
 * work is done.
 */
package cn.torvitro.kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitro.kehu.R;

public class PersonalActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reuses the title bar layout but leaves the event label alone, so no register link is
        // wired here.
        setContentView(R.layout.title_bar);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("个人中心");
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
