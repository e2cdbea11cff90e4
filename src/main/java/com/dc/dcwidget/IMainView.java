package com.dc.dcwidget;

/**
 * 
 * 主界面功能接口
 */
public interface IMainView {

    /**
     * 用以显示应用程序更新对话框的接口
     * 
     * @param bShow
     *            true显示对话框，false隐藏对话框
     */
    public void showAppUpdateDialog(boolean bShow);
}
