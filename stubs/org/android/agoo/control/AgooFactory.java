/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in, see com.alibaba.sdk.android.push.MessageReceiver for the actions it uses.
 */
package org.android.agoo.control;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.android.agoo.message.MessageService;
import org.json.JSONException;
import org.json.JSONObject;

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
        String text = new String(msg, StandardCharsets.UTF_8);
        String title = "";
        String content = text;
        try {
            // 带 title、content 的 JSON 对象取其字段，其他文本整段为内容
            JSONObject object = new JSONObject(text);
            if (object.has("title") || object.has("content")) {
                title = object.optString("title");
                content = object.optString("content");
            }
        } catch (JSONException e) {
            // 不是 JSON 对象
        }
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }
}
