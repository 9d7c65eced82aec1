/*
 * Shows the orders-awaiting-delivery screen, which holds only a title and a back button. onCreate
 * sets the layout, then xUtils injection fills the annotated view fields from it, then initView
 * wires them; each step needs the one before it or the fields stay null.
 */
package com.obnovan.store.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;

/**
 * Description
 * 待配送订单
 *
 */
public class ForTheShippingActivity extends BaseActivity implements
        View.OnClickListener {


    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.btn_back)
    ImageView btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_the_shipping);
        ViewUtils.inject(this);
        initView();
    }



    private void initView() {
        btn_back.setOnClickListener(this);
        tv_title.setText("待配送订单");

    }


    /**
     * 按钮监听方法.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The superclass handler runs first; only the back button is matched here, and it finishes
        // this screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
