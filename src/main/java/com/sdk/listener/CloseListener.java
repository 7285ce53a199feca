package com.sdk.listener;

/**
 * Callback for reward delivery and closing.
 */
public interface CloseListener {
    /**
	 * SDK 发放奖励及奖励关闭的监听
	 *
	 * @param closeType
	 *           关闭类型
	 * @param isFinished
	 *           是否完成
	 */
	void onClose(int closeType, boolean isFinished);
}
