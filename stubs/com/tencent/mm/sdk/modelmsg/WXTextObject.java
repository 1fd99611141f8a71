package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the legacy WeChat SDK's text object. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
