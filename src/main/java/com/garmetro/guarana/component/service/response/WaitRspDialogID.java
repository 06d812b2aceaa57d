package com.garmetro.guarana.component.service.response;

/**
 * 等待响应中的对话框id
 */
public class WaitRspDialogID {
    
    /**
     * 普通操作对话框
     */
    public final static int DIALOG_ID_NORMAL = 100;
    
    /**
     * Loading
     */
    public final static int DIALOG_ID_LOADING = 101;
    
    /**
     * 愿意等待
     */
    public final static int DIALOG_ID_WILLING_WAIT = 102;
    
    /**
     * 站点超时
     */
    public final static int DIALOG_ID_STATION_TIMEOUT = 103;
    
}
