package com.dalrolor.peoplerecruitment;

/**
 * 进程内的全局状态
 */
public class AppData {
    /** -1：本进程里 MainActivity 还没有创建，插件不理会 Flutter 的调用；MainActivity 创建时置 0 */
    public static int appKilled = -1;
    /** 视频通话页是否打开：0 否，1 是 */
    public static int isVideoOpen = 0;
}
