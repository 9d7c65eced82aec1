/*
 * Adds nothing to RecommendClass beyond its own type and serialVersionUID.
 */
package com.obnovan.store.model.object;

/**
 * 首页轮播图（id、name、imgUrl、type 同 RecommendClass）
 */
public class Banner extends RecommendClass {

	private static final long serialVersionUID = -6035321457012390214L;
}
