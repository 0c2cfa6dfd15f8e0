/*
 * Collects feedback text and sends it to the server under the title from getTitleContent. A text
 * watcher keeps a running character count beside the input, and the commit button sends the
 * trimmed text with UserBean.USERID. On code 1 the server's msg is shown and the screen closes.
 */
package com.ralvavex.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.bean.UserBean;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.utils.ToastUtil;

import org.json.JSONObject;

public class SuggestActivity extends BaseTitleActivity {

    private EditText suggest;
    private TextView suggest_num;

    @Override
    protected void initView() {
        findViewById(R.id.commit).setOnClickListener(this);
        suggest = findViewById(R.id.suggest);
        suggest_num = findViewById(R.id.suggest_num);
        suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recounts the full untrimmed text after each change; for example, 12 characters
                // show as "12/500".
                suggest_num.setText(suggest.getText().length()+"/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handling runs first; this class only adds the commit button.
        super.onClick(view);
        if (view.getId() == R.id.commit) {
            commit();
        }
    }

    private void commit() {
        String content = suggest.getText().toString().trim();
        // Empty or whitespace-only input is rejected here with a toast, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(mContext, "反馈内容为空哦！");
        } else {
            // The third argument is the fixed text "img".
            KLHttpManager.suggest(UserBean.USERID,content,"img",new KLSimpleListener() {
                @Override
                public void onSuccessRequest(JSONObject object) {
                    // Any other code, or a request error, shows the same fixed failure toast and
                    // leaves the screen open.
                    if (1 == object.optInt("code")){
                        ToastUtil.showShort(mContext, object.optString("msg"));
                        finish();
                    } else {
                        ToastUtil.showShort(mContext, "暂时无法反馈！");
                    }
                }

                @Override
                public void onErrorRequest(String message) {
                    ToastUtil.showShort(mContext, "暂时无法反馈！");
                }
            });
        }
    }

    @Override
    public String getTitleContent() {
        return "意见反馈";
    }

    @Override
    public int setContentView() {
        return R.layout.activity_suggest;
    }
}
