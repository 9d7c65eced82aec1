package com.obnovan.store.model;

/**
 * Plain holder with string code, result and msg.
 */
public class VerifyOldPasswordOData
{
	public String code;
	public String result;
	public String msg;
}
