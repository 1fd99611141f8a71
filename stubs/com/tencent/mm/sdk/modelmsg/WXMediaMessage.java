package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the legacy WeChat SDK's message to share. */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String description;
	public byte[] thumbData;

	public interface IMediaObject {
	}
}
