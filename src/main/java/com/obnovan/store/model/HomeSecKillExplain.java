/*
 * Holds one flash-sale session, with getters only and no setters or constructor arguments.
 */
package com.obnovan.store.model;

import java.io.Serializable;

/**
 * 秒杀场次
 */
public class HomeSecKillExplain implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized sessions readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5395823305405186613L;

	/** 场次 id（请求该场商品时作 skId） */
	private int id;
	private String title;
	/** 1 即将开始，2 抢购中，3 已结束 */
	private int state;
	/** 开始时间（毫秒时间戳） */
	private long startTime;
	/** 倒计时（毫秒） */
	private long secKillTime;
	/** 首页秒杀入口图片 */
	private String link;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getState() {
		return state;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getSecKillTime() {
		return secKillTime;
	}

	public String getLink() {
		return link;
	}
}
