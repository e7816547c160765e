/*
 * Declares a container for an Android Message chain: it takes sub-handlers, sends, delays and
 * removes messages by type or by type and token, and keeps a set of active sub-handlers.
 */
package com.renverix.base.core;

import android.os.Message;

public interface IHandlerContainer {
	
	public void addSubHandler(ISubMessageHandler handler);

	public void sendChainMessage(Message msg);

	public void sendChainEmptyMessage(int messageType);

	public void sendChainMessageDelayed(Message msg, long delay);

	public void sendChainEmptyMessageDelayed(int messageType, long delay);

	public void removeChainMessages(int messageType);

	public void removeChainMessages(int messageType, Object token);
	
	public void registerActiveSubHandler(ISubMessageHandler handler);
	
	public void unregisterActiveSubHandler(ISubMessageHandler handler);
}
