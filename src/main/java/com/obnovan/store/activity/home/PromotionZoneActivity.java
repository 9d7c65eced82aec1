/*
 * Binds CountdownView through xUtils injection, which must precede start, and runs it for 9 × 60 ×
 * 60 × 1000 = 32,400,000 ms.
 */
package com.obnovan.store.activity.home;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.view.CountdownView;

/**
 * 描述：促销专区
 */
public class PromotionZoneActivity extends BaseActivity {

    @ViewInject(R.id.promotion_zone_view)
    CountdownView promotion_zone_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_zone);

        ViewUtils.inject(this);
        // 倒计时 9 小时
        promotion_zone_view.start(9 * 60 * 60 * 1000);


    }

}
