/*
 * Shows the points screen, whose title bar has a back button that closes it and a right-hand icon
 * button that opens ScheduleOfInterestActivity. The layout, view injection and initView run in
 * that order so the injected fields exist before listeners and text are set on them.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;

/**
 * Description
 *积分详情
 *
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.integration_rule)
    TextView integration_rule;
    @ViewInject(R.id.btn_back)
    ImageView btn_back;
    @ViewInject(R.id.title_right)
    RelativeLayout title_right;//右侧按钮
    @ViewInject(R.id.btn_right)
    TextView btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        ViewUtils.inject(this);
        initView();
    }




    private void initView() {
//右侧按钮
        title_right.setOnClickListener(this);
        // The right button shows only the exchange drawable: its text is emptied and the icon is
        // set as its background, while clicks are caught by the surrounding title_right container,
        // which is the id onClick matches.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("");
        btn_right.setBackgroundResource(R.drawable.ic_exchange);
        btn_back.setOnClickListener(this);
        tv_title.setText("积分");
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be turned back on after it, not before.
        integration_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        integration_rule.getPaint().setAntiAlias(true);



    }


    /**
     * 按钮监听方法.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent(mContext,ScheduleOfInterestActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
