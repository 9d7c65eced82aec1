/*
 * Shows the received-orders screen with a title and a back button. The layout is set, then xUtils
 * injection binds the annotated fields to views in it, then initView attaches this activity as the
 * back button's listener, so the order of these three calls matters.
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
 * 已收货订单
 *
 */
public class HaveTheGoodsActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.btn_back)
    ImageView btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_the_goods);
        ViewUtils.inject(this);
        initView();
    }



    private void initView() {

        btn_back.setOnClickListener(this);
        tv_title.setText("已收货订单");


    }


    /**
     * 按钮监听方法.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; it finishes the activity, and every other id falls
        // through to nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
