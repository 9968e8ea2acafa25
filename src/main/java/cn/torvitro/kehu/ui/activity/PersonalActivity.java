package cn.torvitro.kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitro.kehu.R;

public class PersonalActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVTel;
    TextView mTVUName;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("个人中心");
        mTVTel = getViewById(R.id.personal_tv_tel);
        mTVUName = getViewById(R.id.personal_tv_uname);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mTVTel.setText(userModel.getTel());
        mTVUName.setText(userModel.getUname());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
