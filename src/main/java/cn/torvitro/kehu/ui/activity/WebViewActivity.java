/*
 * Screen that shows a web page. The title, the url and an optional query come from the starting
 * intent's extras, and the back arrow finishes the screen.
 */
package cn.torvitro.kehu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitro.kehu.R;

public class WebViewActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    WebView mWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        // A missing title extra gives null, which leaves the title empty.
        mTVTitle.setText(getIntent().getStringExtra("title"));
        mWebView = getViewById(R.id.webview);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        String param = getIntent().getStringExtra("param");
        // An empty or missing param loads url unchanged. Otherwise param is appended after '?', so
        // a page url with param "fid=-1" loads that url followed by "?fid=-1".
        mWebView.loadUrl(TextUtils.isEmpty(param) ? url : url + "?" + param);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
