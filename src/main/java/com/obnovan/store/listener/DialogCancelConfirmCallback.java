package com.obnovan.store.listener;

/**
 * 两个按钮的对话框的回调
 */
public interface DialogCancelConfirmCallback {

    /** 取消 */
    void exit();

    /** 确认 */
    void comfirm();
}
