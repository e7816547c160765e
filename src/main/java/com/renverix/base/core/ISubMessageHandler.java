/*
 * Declares one callback through which a handler receives an Android Message.
 */
package com.renverix.base.core;

import android.os.Message;

public interface ISubMessageHandler{
	
	public void subHandleMessage(Message msg);
	
}
