/*
 * Payment choice screen: each of two payment rows opens WebViewActivity with its own order-placing
 * URL built from the current UserBean.USERID and the KLUtils channel. The pay button only closes
 * the screen.
 */
package com.ralvavex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.bean.UserBean;
import com.ralvavex.utils.KLUtils;

/**
 * 支付
 */
public class PayActivity extends BaseTitleActivity {
    private TextView price;

    @Override
    protected void initView() {
        price = findViewById(R.id.price);
        findViewById(R.id.wx_pay_ll).setOnClickListener(this);
        findViewById(R.id.ali_pay_ll).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // One intent is built up front and filled per case; only the two payment rows start it.
        Intent intent = new Intent(this, WebViewActivity.class);
        switch (view.getId()) {
            case R.id.wx_pay_ll:
                // The URL is built at tap time, so it carries the user id held at that moment. The
                // amount and goods id 1001 are fixed in the string.
                intent.putExtra("jump_url","https://payment.example/api.php?m=api&c=wxh5&a=placeOrder&user_id="+ UserBean.USERID+ "&channel="+ KLUtils.getChannel(mContext) +"&pay_amt=6&subject=恋爱体验&goods_id=1001");
                startActivity(intent);
                break;
            case R.id.ali_pay_ll:
                intent.putExtra("jump_url","https://payment.example/api.php?m=api&c=alipayh5&a=placeOrder&user_id="+ UserBean.USERID+ "&channel="+KLUtils.getChannel(mContext) +"&pay_amt=0.01&subject=恋爱体验&goods_id=1001");
                startActivity(intent);
                break;
            case R.id.pay:
                finish();
                break;
        }
    }

    @Override
    public String getTitleContent() {
        return "支付";
    }

    @Override
    public int setContentView() {
        return R.layout.activity_pay;
    }
}
