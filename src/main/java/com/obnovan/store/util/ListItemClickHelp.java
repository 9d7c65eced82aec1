package com.obnovan.store.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnovan.store.adapter.YouLoveAdapter;
import com.obnovan.store.model.object.Product;

/**
 * 固定开发公用规范命名接口
 * 
 */
public interface ListItemClickHelp {

	/**
	 * These are callbacks for a product list. They cover the add-to-cart animation and adding or
	 * removing an item, and the last two get the row's YouLoveAdapter.ViewHolder.
	 */
	public void setAnim(ImageView startView, String str);// 加入购物车动画方法

	
	
	/**
	 * 加入购物车回调接口的方法
	 *
	 *@param position 选中的位置
	 *@param productid 商品的Id
	 *@param goodsnumber 商品的数量
	 *@param holder 列表项的ViewHolder
	 *@param startView 动画起始控件
	 *@param mobuy_cart 购物车控件
	 */
	void addCarcallBack(int position, String productid, int goodsnumber, final  YouLoveAdapter.ViewHolder holder, View startView, final ViewGroup mobuy_cart);


	/**
	 * 移除购物车
	 *productid 商品的Id
	 * @param position
	 * void
	 */
	public void minusCarCallBack(final int position, String productid,final YouLoveAdapter.ViewHolder holder,Product youLike);

}
