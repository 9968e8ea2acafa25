/*
 * Lets the user edit a note passed in through the "note" extra, and hands the trimmed text back to
 * the caller under the same extra with result code 200. Pressing back closes the screen without
 * setting a result. The setListener and processLogic hooks use the views bound in initView, so
 * they depend on initView running first.
 */
package cn.torvitro.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitro.kehu.R;

public class AddNoteActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    EditText mETNote;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_addnote);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("写备注");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("提交");
        mTVEvent.setVisibility(View.VISIBLE);
        mETNote = getViewById(R.id.addnote_et_note);

    }

    @Override
    protected void setListener() {

        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        mETNote.setText(getIntent().getStringExtra("note"));
        // Puts the cursor after the prefilled text so typing continues at the end.
        mETNote.setSelection(mETNote.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                String note = mETNote.getText().toString().trim();
                // 返回备注内容
                setResult(200, new Intent().putExtra("note", note));
                finish();
                break;
        }
    }
}
