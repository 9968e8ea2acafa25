/*
 * Shows a settings menu. Its rows open pages in WebViewActivity, open PersonalActivity, or dial a
 * hotline. processLogic asks mEngine.getCharge for the logged-in user's data and writes the
 * returned hotline number into mTVServiceTel. The hotline row later dials whatever that view
 * holds, so the fetch must finish before the number is right. When userModel is null the fetch is
 * skipped and the price page gets no fid parameter.
 */
package cn.torvitro.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvitro.kehu.R;
import cn.torvitro.kehu.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;

    LinearLayout mLLPrice;
    LinearLayout mLLInsurance;
    LinearLayout mLLPartner;
    LinearLayout mLLLicence;
    LinearLayout mLLServiceTel;
    TextView mTVServiceTel;
    LinearLayout mLLPercent;
    LinearLayout mLLAbout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("设置");
        mLLPrice = getViewById(R.id.setting_ll_price);
        mLLInsurance = getViewById(R.id.setting_ll_insurance);
        mLLPartner = getViewById(R.id.setting_ll_partner);
        mLLLicence = getViewById(R.id.setting_ll_licence);
        mLLServiceTel = getViewById(R.id.setting_ll_serviceTel);
        mTVServiceTel = getViewById(R.id.setting_tv_tel);
        mLLPercent = getViewById(R.id.setting_ll_percent);
        mLLAbout = getViewById(R.id.setting_ll_about);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mLLPrice.setOnClickListener(this);
        mLLInsurance.setOnClickListener(this);
        mLLPartner.setOnClickListener(this);
        mLLLicence.setOnClickListener(this);
        mLLServiceTel.setOnClickListener(this);
        mLLPercent.setOnClickListener(this);
        mLLAbout.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // With no logged-in user no request is made, and mTVServiceTel keeps whatever text the
        // layout gives it.
        if (userModel == null) {
            return;
        }
        mEngine.getCharge(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    showToast("获取客服热线异常");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(response.body().string());
                    int status = jo.getInt("status");
                    // The msg value is unused, but reading it still throws when the key is
                    // missing. That skips both the update and the error toast.
                    jo.getString("msg");
                    if (status == 200) {
                        // The number is read from result.kf_tel. If either key is missing,
                        // JSONException is caught and the view keeps its old text without a toast.
                        mTVServiceTel.setText(jo.getJSONObject("result").getString("kf_tel"));
                    } else {
                        showToast("获取客服热线异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_ll_price:
                // Guests get an empty parameter. A logged-in user gets "fid=" plus the stored fid,
                // for example "fid=12", or "fid=-1" when none was saved.
                String param = "";
                if (userModel != null) {
                    param = "fid=" + SPUtils.get(mApp, "fid", "-1");
                }
                // Every WebViewActivity launch here uses FLAG_ACTIVITY_REORDER_TO_FRONT, so an
                // open web screen is reused and brought forward, not stacked.
                startActivity(
                    new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.driving-service.example/index.php/Api/Static/price")
                        .putExtra("param", param)
                        .putExtra("title", "价格表"));
                break;
            case R.id.setting_ll_insurance:
                startActivity(
                    new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.driving-service.example/index.php/Api/Static/insurance")
                        .putExtra("title", "保险"));
                break;
            case R.id.setting_ll_partner:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("url", "http://www.driving-service.example/index.php/Api/Static/explanation")
                    .putExtra("title", "合作伙伴说明"));
                break;
            case R.id.setting_ll_licence:
                startActivity(
                    new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.driving-service.example/index.php/Api/Static/rule_android")
                        .putExtra("title", "协议规则"));
                break;
            case R.id.setting_ll_serviceTel:
                // The dialed number is whatever mTVServiceTel shows at tap time. Before the fetch
                // succeeds, that is the layout's text.
                callTel(mTVServiceTel.getText().toString());
                break;
            case R.id.setting_ll_percent:
                // The row with id setting_ll_percent opens PersonalActivity, not a web page, using
                // the same reorder-to-front flag.
                startActivity(
                    new Intent(mApp, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.setting_ll_about:
                startActivity(
                    new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.driving-service.example/index.php/Api/Static/about")
                        .putExtra("title", "关于我们"));
                break;
        }
    }
}
