/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** 返回 true 时消息不再交给后面的监听器 */
    boolean onNewMessages(List<TIMMessage> msgs);
}
