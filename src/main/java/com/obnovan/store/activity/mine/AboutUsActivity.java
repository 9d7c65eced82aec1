/*
 * Shows the about screen. Its one row opens this app's page in an installed app market, and the
 * title bar's back button closes the screen.
 */
package com.obnovan.store.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.view.common.TitleBar;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.aboutmyou)
    RelativeLayout aboutmyou;
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ViewUtils.inject(this);
        initView();

    }

    private void initView(){
        aboutmyou.setOnClickListener(this);
        titleBar.setTitleText("关于米柚");
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(TitleBar titleBar) {
                finish();
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.aboutmyou:
            {
                // The market link is built from the running package name, so it follows whatever
                // package the app is installed as.
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "当前市场找不到这个应用", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }
}
