/*
 * Serializable wrapper around one image URL, settable through setUrl or the public field.
 */
package com.obnovan.store.model;

import java.io.Serializable;

/**
 * 商品详情的一张图片
 */
public class ProductDetailsDataResultItemImgUrl implements Serializable {

	private static final long serialVersionUID = 8424587436287616201L;

	public String url;

	public void setUrl(String url) {
		this.url = url;
	}
}
