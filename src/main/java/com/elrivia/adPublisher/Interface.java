/*
 * Declares a callback for sending string data to a client, keyed by app and platform IDs.
 */
package com.elrivia.adPublisher;

public class Interface {
	public interface MsgEvent
	{
		void SendToClient(String appId, String platformId, String data);
	}
}
