/*
 * Handles broadcasts from a push service. Action 10001 carries a JSON payload that opens a screen,
 * and action 10002 carries a client id that is stored through UserInfoUtil. The payload's extinfo
 * holds messageType, messageId and businessNo. Types 1, 2, 3, 6, 8 and 9 open their screen only
 * for a logged-in user and open LoginActivity otherwise; type 7 opens the product list for anyone;
 * types 4, 5 and unknown types do nothing. After a screen is opened, setIsReadLoding posts a
 * readMessage request so the server marks the message as read.
 */
package com.obnovan.store.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.ProductListActivity_;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.OrderdetailActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.model.request.MessageList;
import com.obnovan.store.model.response.MessageReadResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;

public class PushObnovanReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 获取 消息数据
		Bundle bundle = intent.getExtras();
		Log.i("111", "onReceive() action=" + bundle.getInt("action"));

		// getInt returns 0 when the action extra is missing, which falls to the default branch.
		switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decoded with the platform's default charset.
					String data = new String(payload);
					Log.i("111","data"+data);
					try {
						// A payload that is not a JSON object, or that has no extinfo, throws and
						// is only printed by the catch below. getIntValue returns 0 for a missing
						// messageType, and 0 matches no branch.
						JSONObject jsondata = (JSONObject) JSON.parse(data);
						JSONObject jsonextinfo = jsondata.getJSONObject("extinfo");
						int messageType = jsonextinfo.getIntValue("messageType");
						String messageId = jsonextinfo.getString("messageId");
						String businessNo = jsonextinfo.getString("businessNo");

						// Type 1 opens the order details and passes businessNo as ordernumber.
						// Every opened screen also gets the extra pushTag set to 666.
						if(messageType==1){
							if(UserInfoUtil.getInstance().checkLogin()){
								Intent OrderdetailIntent=new Intent(context.getApplicationContext(),OrderdetailActivity.class);
								// FLAG_ACTIVITY_NEW_TASK is required because the screen is started
								// from the application context, not from an activity.
								OrderdetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								OrderdetailIntent.putExtra("ordernumber",businessNo);
                                OrderdetailIntent.putExtra("pushTag",666);
								context.getApplicationContext().startActivity(OrderdetailIntent);
								// The message is marked read only on the logged-in path, after the
								// screen is requested. The current top activity provides the
								// context for that request.
								setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
							}else{
								Intent LoginIntent=new Intent(context.getApplicationContext(),LoginActivity.class);
								LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(LoginIntent);
							}

						} else if(messageType==2){
							if(UserInfoUtil.getInstance().checkLogin()){
								// Type 2 opens the coupon screen and passes no business number.
								Intent CouponIntent=new Intent(context.getApplicationContext(),CouponActivity.class);
								CouponIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CouponIntent.putExtra("pushTag",666);
								context.getApplicationContext().startActivity(CouponIntent);
								setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
							}else{
								Intent LoginIntent=new Intent(context.getApplicationContext(),LoginActivity.class);
								LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(LoginIntent);
							}
						}else if(messageType==3){
							if(UserInfoUtil.getInstance().checkLogin()){
								// Types 3 and 9 both open the balance screen.
								Intent BalanceIntent=new Intent(context.getApplicationContext(),BalanceActivity.class);
								BalanceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BalanceIntent.putExtra("pushTag",666);
								context.getApplicationContext().startActivity(BalanceIntent);
								setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
							}else{
								Intent LoginIntent=new Intent(context.getApplicationContext(),LoginActivity.class);
								LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(LoginIntent);
							}
						}else if(messageType==4){

						}else if(messageType==5){

						}else if(messageType==6){
							if(UserInfoUtil.getInstance().checkLogin()){
								// Type 6 passes businessNo as goodsId.
								Intent GoodsDetailIntent=new Intent(context.getApplicationContext(),GoodsDetailActivity.class);
								GoodsDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GoodsDetailIntent.putExtra("pushTag",666);
								GoodsDetailIntent.putExtra("goodsId",businessNo);
								context.getApplicationContext().startActivity(GoodsDetailIntent);
								setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
							}else{
								Intent LoginIntent=new Intent(context.getApplicationContext(),LoginActivity.class);
								LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(LoginIntent);
							}
						}else if(messageType==7){
							// Type 7 skips the login check and passes businessNo as typeid with an
							// empty typename.
							Intent CategoryIntent=new Intent(context.getApplicationContext(),ProductListActivity_.class);
							CategoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							CategoryIntent.putExtra("typename","");
                            CategoryIntent.putExtra("pushTag",666);
							CategoryIntent.putExtra("typeid",businessNo);
							context.getApplicationContext().startActivity(CategoryIntent);
							setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
						}else if(messageType==8){

							if(UserInfoUtil.getInstance().checkLogin()){
								// Type 8 opens the recommendation screen.
								Intent RecommendIntent=new Intent(context.getApplicationContext(),RecommendActivity_.class);
								RecommendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								RecommendIntent.putExtra("pushTag",666);
								context.getApplicationContext().startActivity(RecommendIntent);
								setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
							}else{
								Intent LoginIntent=new Intent(context.getApplicationContext(),LoginActivity.class);
								LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(LoginIntent);
							}
						}else if(messageType==9){
							if(UserInfoUtil.getInstance().checkLogin()){
								Intent BalanceIntent=new Intent(context.getApplicationContext(),BalanceActivity.class);
								BalanceIntent.putExtra("pushTag",666);
								BalanceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(BalanceIntent);
								setIsReadLoding(messageId, ObnoVanStoreApp.getInstance().getTopActivity());
							}else{
								Intent LoginIntent=new Intent(context.getApplicationContext(),LoginActivity.class);
								LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(LoginIntent);
							}
						}
					}catch (Exception e){
						// A malformed payload ends here, and no screen is opened.
						e.printStackTrace();
					}


				}
				break;

			case 10002:
				// 获取ClientID(CID)
				String clientId = bundle.getString("clientid");
				// A missing clientid extra makes getString return null, and that null is passed
				// on.
				UserInfoUtil.getInstance().setClientId(clientId);
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a MessageList bean holding the message id and sends it as a readMessage request that
	 * expects a MessageReadResponse. Success and network failure are ignored. resultnull shows the
	 * server's msg unless code is 0, so a success with an empty result stays silent.
	 */
	private void setIsReadLoding(String messageId, final Activity activity) {
		MessageList bean = new MessageList(activity);
		bean.setMessageId(messageId);

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(activity);
		jsonRequest.setMethod("readMessage");
		jsonRequest.setRequestObject(bean);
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

				// For a non-200 reply, JsonLoader puts the not-found text in code, so a 500 shows
				// a toast reading "500". An error reported with empty strings shows an empty
				// toast.
				if(!code.equals("0")){
					ToastUtil.showTextToast(activity,msg);

				}

			}
		});
		jsonRequest.load();
	}

	protected void log(String msg) {
		// Logs at verbose level, using the runtime class name as the tag.
		Log.v(getClass().getName(), msg);
	}

}
