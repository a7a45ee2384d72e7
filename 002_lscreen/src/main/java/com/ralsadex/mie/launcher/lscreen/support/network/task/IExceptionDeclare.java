/*
 * Maps an error code to the message text shown for it.
 */
package com.ralsadex.mie.launcher.lscreen.support.network.task;

public interface IExceptionDeclare{
	/**
	 * 根据错误码声明需要展示的文本消息
	 * @return
	 */
	public String declareMessage(String errorcode);
}
