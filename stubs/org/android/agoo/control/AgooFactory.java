/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in, see com.alibaba.sdk.android.push.MessageReceiver for the actions it uses.
 */
package org.android.agoo.control;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.android.agoo.message.MessageService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** 厂商通道的透传消息交给应用的 MessageReceiver，作为收到的消息 */
public class AgooFactory {
    private Context context;

    public void init(Context context, NotifManager notifManager, MessageService messageService) {
        this.context = context.getApplicationContext();
    }

    public void msgRecevie(byte[] msg, String source, String extraInfo) {
        Intent intent = new Intent(MessageReceiver.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("messageId", UUID.randomUUID().toString());
        intent.putExtra("title", source);
        intent.putExtra("content", new String(msg, StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }
}
