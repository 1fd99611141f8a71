package com.tencent.mm.sdk.modelbase;

/** Stand-in for the legacy WeChat SDK's request base class. */
public abstract class BaseReq {
	public String transaction;
}
