/*
 * Lists the user's messages in a pull-to-refresh list and routes each tapped message to the screen
 * for its type. loadData fetches the list with the getMessages call and swaps between the list and
 * the empty panel; setIsReadLoding reports a tapped message as read, and clearDataLoading asks the
 * server to clear all messages and then reloads. Loads run on creation, on every resume, on
 * pull-down, on the retry button and after clearing, and each load callback ends in closeRefresh
 * so the pull indicator is released. mlist holds the last successful result, which row clicks and
 * the clear button read.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.ProductListActivity_;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.adapter.MessageAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.request.MessageList;
import com.obnovan.store.model.response.MessageReadResponse;
import com.obnovan.store.model.response.MessageResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description
 * 获取消息类表
 *
 */
public class MessageActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful load, so row
     * clicks and the clear check see the latest result the server returned.
     */
    private List<MessageResponse.MessageData.MessageResult.Messages> mlist = new ArrayList<>();
    private MessageAdapter adapter;

    @ViewInject(R.id.message_list)
    private PullToRefreshListView message_list;
    @ViewInject(R.id.nodatagobtnshopping)
    TextView nodatagobtnshopping;
    @ViewInject(R.id.nodatatext)
    TextView nodatatext;
    @ViewInject(R.id.imageviewnodata)
    ImageView imageviewnodata;
    @ViewInject(R.id.nodata)
    LinearLayout nodata;

    @ViewInject(R.id.nonetwork)
    LinearLayout nonetwork;
    @ViewInject(R.id.view_nodata_nonetwork)
    FrameLayout view_nodata_nonetwork;
    @ViewInject(R.id.btnRefresh)
    Button btnRefresh;

    /**
     * 标题按钮.
     */
    @ViewInject(R.id.btn_back)
    TextView btn_back;
    @ViewInject(R.id.btn_confirm)
    TextView btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        initView();
        loadData(1);
    }

    private void initView() {
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the progress dialog, the same way as the first load.
                loadData(1);
            }
        });
        message_list.setOnRefreshListener(this);
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mlist!=null){
                    // PullToRefreshListView puts its refresh header at position 0, so the tapped
                    // row's data is at position-1. Each messageType opens a different screen;
                    // types 1, 6 and 7 pass the message's businessNo on as the ordernumber,
                    // goodsId or typeid extra, while types 4, 5 and any unlisted type open
                    // nothing.
                    if(mlist.get(position-1).messageType==1){
                        Intent intent1=new Intent(MessageActivity.this,OrderdetailActivity.class);
                        intent1.putExtra("ordernumber",mlist.get(position-1).businessNo);
                        startActivity(intent1);
                    }else if(mlist.get(position-1).messageType==2){
                        Intent intent2=new Intent(MessageActivity.this,CouponActivity.class);
                        startActivity(intent2);
                    }else if(mlist.get(position-1).messageType==3){
                        Intent intent3=new Intent(MessageActivity.this,BalanceActivity.class);
                        startActivity(intent3);
                    }else if(mlist.get(position-1).messageType==4){
                    }else if(mlist.get(position-1).messageType==5){

                    }else if(mlist.get(position-1).messageType==6){
                        Intent intent6=new Intent(MessageActivity.this,GoodsDetailActivity.class);
                        intent6.putExtra("goodsId",mlist.get(position-1).businessNo);
                        startActivity(intent6);
                    }else if(mlist.get(position-1).messageType==7){
                        Intent intent7=new Intent(MessageActivity.this,ProductListActivity_.class);
                        intent7.putExtra("typename","");
                        intent7.putExtra("typeid",mlist.get(position-1).businessNo);
                        startActivity(intent7);
                    }else if(mlist.get(position-1).messageType==8){
                        Intent intent8=new Intent(MessageActivity.this,RecommendActivity_.class);
                        startActivity(intent8);
                    }else if(mlist.get(position-1).messageType==9){
                        Intent intent9=new Intent(MessageActivity.this,BalanceActivity.class);
                        startActivity(intent9);
                    }
                }
                // Every tapped message, whatever its type, is reported as read after its screen
                // has been started.
                setIsReadLoding(mlist.get(position-1).messageId);
            }
        });
        nodatatext.setText("暂无消息");
        btn_confirm.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * Sends readMessage for one id without acting on the reply: success and failure are ignored,
     * and only a resultnull with a code other than "0" shows the server's message as a toast. The
     * list is not reloaded here; onResume reloads it when the user comes back from the opened
     * screen.
     */
    private void setIsReadLoding(String id) {
        MessageList messageList=new MessageList(this);
        messageList.setMessageId(id);
        JsonRequest jsonRequest=new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("readMessage");
        jsonRequest.setRequestObject(messageList);
        jsonRequest.setResponseClass(MessageReadResponse.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {

            }

            @Override
            public void onJsonFailure(int tag) {

            }

            @Override
            public void resultnull(String msg, String code) {
                if(!code.equals("0")){
                    ToastUtil.showTextToast(mContext,msg);
                }

            }
        });
        jsonRequest.load();

    }

    /**
     * dialogTag 1 shows a progress dialog and is used for the first load, resume and retry; 0
     * loads quietly for pull-down, where the pull header already shows progress, and for the
     * reload after clearing.
     */
    private void loadData(final int dialogTag) {
        MessageList messageList=new MessageList(this);
        JsonRequest jsonRequest=new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("getMessages");
        jsonRequest.setRequestObject(messageList);
        jsonRequest.setResponseClass(MessageResponse.class);
        if(dialogTag==1) {
            jsonRequest.setShowProgressDialog();
        }
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                MessageResponse messageResponse=(MessageResponse)object;
                // A response whose data is not successful leaves the list and the panels as they
                // were.
                if(messageResponse.data.isSuccess()){
                    mlist.clear();
                    mlist.addAll(messageResponse.data.result.messages);
                    // An empty result hides the list and shows the no-data panel; otherwise a new
                    // adapter is built over mlist and set on the list on each load.
                    if(mlist.size()==0){
                        view_nodata_nonetwork.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.VISIBLE);
                        message_list.setVisibility(View.GONE);

                    }else{
                        adapter=new MessageAdapter(MessageActivity.this,mlist);
                        message_list.setAdapter(adapter);
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        message_list.setVisibility(View.VISIBLE);
                        view_nodata_nonetwork.setVisibility(View.GONE);
                    }
                }
                // Called outside the success check so the pull header is released whatever the
                // response held.
                closeRefresh();
            }

            @Override
            public void onJsonFailure(int tag) {
                // Only a failure tag of 1 switches to the no-data panel; other tags leave the
                // current list on screen.
                if(tag==1){
                    view_nodata_nonetwork.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.VISIBLE);
                    message_list.setVisibility(View.GONE);
                }
                closeRefresh();

            }

            @Override
            public void resultnull(String msg, String code) {
                if(!code.equals("0")){
                    ToastUtil.showTextToast(mContext,msg);
                }
                // A resultnull always ends in the empty panel, even when the list had rows before.
                view_nodata_nonetwork.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.VISIBLE);
                message_list.setVisibility(View.GONE);
                closeRefresh();
            }
        });
        jsonRequest.load();
    }


/**
 * 关闭下拉刷新
 */
private void closeRefresh() {
        // Completion is posted to a main-looper handler, so onRefreshComplete runs on the UI
        // thread half a second after the load finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
@Override
public void run() {
        // 通知程序加载完毕，关闭下拉刷新
        message_list.onRefreshComplete();
        }
        }, 500L);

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
case R.id.btn_confirm:
    // mlist holds the last successful load, so an empty list skips the clearMessages request and
    // only shows a toast.
    if(mlist.size()!=0) {
        clearDataLoading();
    }else{
        ToastUtil.showTextToast(mContext,"当前消息已经为空");
    }

        break;
default:
        break;
        }
        }

    /**
     * Sends clearMessages and, on success or a resultnull, reloads quietly with loadData(0) to
     * show the server's new state; on failure nothing is reloaded.
     */
    private void clearDataLoading() {
        MessageList messageList=new MessageList(this);
        JsonRequest jsonRequest=new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("clearMessages");
        jsonRequest.setRequestObject(messageList);
        jsonRequest.setResponseClass(MessageReadResponse.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                loadData(0);
            }

            @Override
            public void onJsonFailure(int tag) {

            }

            @Override
            public void resultnull(String msg, String code) {
                if(!code.equals("0")){
                    ToastUtil.showTextToast(mContext,msg);
                }
                loadData(0);
            }
        });
        if(!userInfo.getToken().equals("")){
            jsonRequest.load();
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads without the progress dialog; every load callback closes the header
        // through closeRefresh.
        loadData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with the dialog whenever the activity returns to the foreground, including after
        // returning from a message's target screen.
        loadData(1);
    }

}
