/*
 * Runs the sign-up screen. The user enters a phone number, requests an SMS code, fills in a name,
 * a password twice and the mETZFB field, accepts the agreement and submits. onClick handles every
 * click by view id. The send-code branch checks the phone, makes a four-digit code, starts the
 * shared TimeCount that locks the send button, and calls mEngine.sendIdenCode with an MD5
 * signature. The register branch validates input locally, then calls mEngine.register. On status
 * 200 it stores the returned user through SPUtils and closes both this screen and any open
 * LoginActivity.
 */
package cn.torvitro.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitro.kehu.R;
import cn.torvitro.kehu.utils.GsonUtil;
import cn.torvitro.kehu.utils.MD5;
import cn.torvitro.kehu.utils.SPUtils;
import cn.torvitro.kehu.utils.Util;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETTel;
    EditText mETIdenCode;
    TextView mTVSendIdenCode;
    EditText mETUName;
    EditText mETPwd;
    EditText mETConfirmPwd;
    EditText mETZFB;
    CheckBox mCBLic;
    TextView mTVLic;
    TextView mTVReg;

    /**
     * One timer serves the whole screen: 60000 ms in total, ticking every 1000 ms, so the send
     * button stays locked for about a minute after each request.
     */
    TimeCount time = new TimeCount(60000, 1000);// 60s
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reg);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        // setListener attaches click handlers to the views looked up here, so those fields must be
        // filled before it runs.
        mTVTitle.setText("注册");
        mETTel = getViewById(R.id.reg_et_tel);
        mETIdenCode = getViewById(R.id.reg_et_idencode);
        mTVSendIdenCode = getViewById(R.id.reg_tv_sendidencode);
        mETUName = getViewById(R.id.reg_et_uname);
        mETPwd = getViewById(R.id.reg_et_pwd);
        mETConfirmPwd = getViewById(R.id.reg_et_confirmpwd);
        mETZFB = getViewById(R.id.reg_et_zfb);
        mCBLic = getViewById(R.id.reg_cb_lic);
        mTVLic = getViewById(R.id.reg_tv_lic);
        mTVReg = getViewById(R.id.reg_tv_reg);
    }

    @Override
    protected void setListener() {
        mTVSendIdenCode.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mTVLic.setOnClickListener(this);
        mTVReg.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_tv_sendidencode:
                String tel = mETTel.getText().toString().trim();
                if (!Util.isMobileNO(tel)) {
                    showToast("请填写正确手机号");
                    mETTel.requestFocus();
                    return;
                }
                // nextInt(9000) yields 0 to 8999, and adding 1000 gives 1000 to 9999, so the code
                // always has four digits.
                String identCode = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
                // The timer starts before the request is sent, so the button locks even when the
                // request later fails.
                time.start();
                // signed with MD5 over phone, salt and code
                mEngine.sendIdenCode(identCode, tel,
                    MD5.getMessageDigest((tel + "SIGN_SALT_PLACEHOLDER" + identCode).getBytes())).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit leaves body() null for non-2xx replies, so every HTTP error
                        // ends in the same generic toast.
                        if (response.body() == null) {
                            showToast("获取异常");
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");
                            // The msg value is never used, but reading it still throws
                            // JSONException when the key is absent. In that case control skips
                            // every status toast.
                            jo.getString("msg");
                            if (status == 200) {
                                showToast("验证码已发送");
                            } else if (status == 106) { //106加盟商不存在
                                showToast("加盟商不存在");
                            } else if (status == 107) {
                                showToast("发送失败，请重新获取");
                            } else if (status == 100) {
                                showToast("获取失败");
                            } else {
                                showToast("获取异常");
                            }
                        } catch (IOException e) {
                            // Read or parse failures in this branch only print a stack trace; the
                            // user sees no toast, unlike in the register branch.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
                break;
            case R.id.back:
                finish();
                break;
            case R.id.reg_tv_lic:
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing WebViewActivity forward
                // instead of stacking a new one. The flag extra 1 is set only on this launch, not
                // on the settings screen's launches.
                startActivity(
                    new Intent(mApp, WebViewActivity.class)
                        .putExtra("flag", 1)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.driving-service.example/index.php/Api/Static/rule_android")
                        .putExtra("title", "协议规则"));
                break;
            case R.id.reg_tv_reg:
                // The agreement checkbox is tested first, so no field is read until it is ticked.
                if (!mCBLic.isChecked()) {
                    showToast("注册需要先同意“安途出行”相关协议。");
                    return;
                }
                final String reg_tel = mETTel.getText().toString().trim();
                final String reg_uname = mETUName.getText().toString().trim();
                final String reg_pwd = mETPwd.getText().toString().trim();
                final String reg_confirmpwd = mETConfirmPwd.getText().toString().trim();
                final String reg_idencode = mETIdenCode.getText().toString().trim();
                // The signature is built before validation from phone, salt, SMS code and password
                // in that order. It is only sent if every check below passes.
                final String reg_md5 =
                    MD5.getMessageDigest((reg_tel + "SIGN_SALT_PLACEHOLDER" + reg_idencode + reg_pwd).getBytes());
                final String reg_zfb = mETZFB.getText().toString().trim();
                // The device token comes from the stored "channelid" value and falls back to "-1"
                // when nothing was saved.
                final String device_token = String.valueOf(SPUtils.get(mApp, "channelid", "-1"));
                // The checks stop at the first failure and focus the field at fault. The user
                // name, the SMS code and mETZFB are not checked here and may be sent empty.
                if (reg_tel == null || reg_tel.equals("")) {
                    showToast("手机号码不能为空");
                    mETTel.requestFocus();
                    return;
                }
                if (!Util.isMobileNO(reg_tel)) {
                    showToast("手机号码格式不正确");
                    mETTel.requestFocus();
                    return;
                }
                if (reg_pwd == null || reg_pwd.equals("")) {
                    showToast("密码不能为空");
                    mETPwd.requestFocus();
                    return;
                }
                // TextUtils.equals compares content. Both values were trimmed, so "abc" and "abc "
                // count as equal.
                if (reg_confirmpwd == null || reg_confirmpwd.equals("") || !TextUtils.equals(
                    reg_pwd, reg_confirmpwd)) {
                    showToast("两次密码不一致");
                    mETConfirmPwd.requestFocus();
                    return;
                }
                mEngine.register(reg_tel, reg_pwd, reg_uname,
                    reg_idencode, reg_zfb, device_token, reg_md5).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                        Response<ResponseBody> response) {
                        if (response.body() == null) {
                            showToast("注册异常");
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");
                            jo.getString("msg");
                            if (status == 200) {
                                showToast("注册成功");
                                // 保存用户信息
                                SPUtils.saveObject(mApp, "usermodel",
                                    GsonUtil.jsonToUserBean(jo.getString("result")));
                                finish();
                                // 关闭登录页面
                                if (LoginActivity.mInstance != null) {
                                    // Closing the login screen too means the user lands past it,
                                    // already signed in by the saved user model.
                                    LoginActivity.mInstance.finish();
                                }
                            } else if (status == 101) { //手机号与短信验证码不匹配
                                showToast("手机号与短信验证码不匹配");
                            } else if (status == 102) { //手机号已被注册
                                showToast("手机号已被注册");
                            } else if (status == 106) { //加盟商不存在
                                showToast("加盟商不存在");
                            } else if (status == 201) { //验证码已过期
                                showToast("验证码已失效");
                            } else if (status == 202) { //验证码发送失败
                                showToast("验证码发送失败");
                            } else if (status == 203) { //验证码未发送
                                showToast("验证码未发送");
                            } else if (status == 205) { //手机号已被注册
                                showToast("手机号已被注册");

                            } else if (status == 100) { // 注册失败
                                showToast("注册失败");
                            } else {
                                showToast("注册异常");
                            }
                        } catch (IOException e) {
                            // Unlike the send-code branch, a read or parse failure here tells the
                            // user through the generic registration-error toast.
                            e.printStackTrace();
                            showToast("注册异常");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("注册异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so onTick and onFinish no longer touch mTVSendIdenCode
        // once the activity is gone.
        time.cancel();
    }

    /**
     * TimeCount is an inner class so its callbacks can reach the activity's send-code button.
     * Ticks keep the button disabled and show the seconds left, and the finish callback re-enables
     * it with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mTVSendIdenCode.setText("重新获取");
            mTVSendIdenCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mTVSendIdenCode.setClickable(false);
            // Integer division drops the remainder, so a tick with 59400 ms left shows "59s".
            mTVSendIdenCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
