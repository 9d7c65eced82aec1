/*
 * Adds nothing to RecommendClass beyond its own type and serialVersionUID.
 */
package com.obnovan.store.model.object;

/**
 * 首页商品分类入口（id、name、imgUrl 同 RecommendClass）
 */
public class GoodsClass extends RecommendClass {

	private static final long serialVersionUID = 4496208720375311552L;
}
