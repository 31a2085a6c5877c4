/*
 * Base for the app tests: the app is started through AppHost before each test and reset after it,
 * so every test begins from a fresh start. Some helpers play the Dart side: loginIm listens to the
 * IM event channel, then inits and logs in. Others play the IM server side: receive injects a
 * message and pumps the host. The rest build text or custom elements and read back the last custom
 * message of a conversation.
 */
package com.dalrolor.peoplerecruitment;

import com.dalrolor.peoplerecruitment.bean.TimCustomMessageBean;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The app started as Android starts it, with the host's part played by {@link AppHost}. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Host of the running app, replaced by each test's startApp.
     */
    protected AppHost host;
    /**
     * Set only by loginIm, so it stays null in tests that never log in.
     */
    protected AppHost.Events timEvents;

    @Before
    public void startApp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.reset();
    }

    /** Dart 端监听 IM 事件，初始化并登录 */
    protected void loginIm(String userId) {
        // Listening before init and login lets timEvents hold every event those calls raise.
        timEvents = host.listen("TIMEventChannel");
        host.call("TIMAction", "initTim", "timAppId", "1400000001");
        assertEquals("ok ok", host.call("TIMAction", "loginTim", "userId", userId, "userSig", "sig-" + userId).toString());
    }

    /** IM 服务器那头，peer 发来一条消息 */
    protected void receive(String peer, com.tencent.imsdk.TIMElem elem) {
        TIMManager.getInstance().receiveMessage(peer, elem);
        // Pumping lets the host run what the incoming message set off, so its events are in place
        // when receive returns.
        host.pump();
    }

    protected static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    protected static TIMCustomElem custom(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        // The custom data is the UTF-8 bytes of the JSON, the form lastCustom decodes.
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /** 与 peer 的会话里最后一条消息的自定义内容 */
    protected static TimCustomMessageBean lastCustom(String peer) {
        TIMMessage msg = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsg();
        // Gives null for an empty conversation. Otherwise the last message's first element must be
        // a custom element, or the cast throws ClassCastException; its UTF-8 bytes are parsed into
        // TimCustomMessageBean.
        return msg == null ? null : new Gson().fromJson(new String(((TIMCustomElem) msg.getElement(0)).getData(), StandardCharsets.UTF_8), TimCustomMessageBean.class);
    }
}
