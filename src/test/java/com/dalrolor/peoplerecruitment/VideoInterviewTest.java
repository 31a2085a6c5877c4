/*
 * Plays both sides of a one-to-one video interview through requestVideoC2C on the TRTCCloud
 * channel. It reads the TRTC instance's fields to check the room, audio route and remote views,
 * and the IM conversation to check the call-state messages sent to the peer. The caller joins the
 * room at once and waits, while the invitee first sees an invitation and joins only on answering.
 * The videoState values the tests expect are 1 when the caller hangs up unanswered, 2 when the
 * invitee declines, 3 after the thirty-second timeout, 7 on switching to voice and 5 on hanging up
 * a connected call.
 */
package com.dalrolor.peoplerecruitment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dalrolor.peoplerecruitment.activity.VideoInterviewActivity;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoInterviewTest extends AppTest {
    private static final String CALLER = "10001";
    private static final String INVITEE = "10002";

    /**
     * Puts the fixed base pairs into the map in order, then lets pairs from more overwrite them,
     * for example invitedUserId set to "" or roomId set to 5678. selfId decides which side of the
     * call the screen plays.
     */
    private AppHost.Reply request(String selfId, String... more) {
        Map<String, Object> args = new LinkedHashMap<>();
        String[] base = {"sdkAppId", "1400000001", "selfId", selfId, "selfSig", "sig", "roomId", "1234",
                "requestUserId", CALLER, "requestUserName", "张经理", "requestUserCompanyName", "远航科技", "requestGender", "2",
                "invitedUserId", INVITEE, "invitedUserName", "李同学", "invitedGender", "1"};
        for (int i = 0; i < base.length; i += 2) {
            args.put(base[i], base[i + 1]);
        }
        for (int i = 0; i < more.length; i += 2) {
            args.put(more[i], more[i + 1]);
        }
        return host.call("TRTCCloud", "requestVideoC2C", args);
    }

    private static TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(MyApp.getInstance());
    }

    private TextView view(int id) {
        return host.front().findViewById(id);
    }

    /**
     * Reads videoState from the last custom message sent to peer.
     */
    private static int sentState(String peer) {
        return lastCustom(peer).getVideoCallData().getVideoState();
    }

    /**
     * Counts up to 100 messages in the C2C conversation with peer. The count is read as soon as
     * getMessage returns, so it is only correct if onSuccess has already run by then; an error
     * leaves the count at 0.
     */
    private static int countAll(String peer) {
        final int[] n = {0};
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(100, null,
                new com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(java.util.List<com.tencent.imsdk.TIMMessage> msgs) {
                        n[0] = msgs.size();
                    }
                });
        return n[0];
    }

    /**
     * Builds the custom message text the peer would send, with the given state and room.
     */
    private String videoCall(int state, String roomId) {
        return "{\"action\":\"videoCall\",\"videoCallData\":{\"roomId\":\"" + roomId + "\",\"requestUserId\":\"" + CALLER
                + "\",\"invitedUserId\":\"" + INVITEE + "\",\"videoState\":" + state + "}}";
    }

    /** 头像占位图的颜色：head_boy 蓝，head_girl 粉 */
    private int avatarColor() {
        // Waits until the image view holds a RoundedDrawable before reading its source bitmap,
        // then samples the pixel at the bitmap's centre.
        host.pumpUntil(() -> ((android.widget.ImageView) host.front().findViewById(R.id.roundedImageView)).getDrawable() instanceof RoundedDrawable);
        Bitmap bitmap = ((RoundedDrawable) ((android.widget.ImageView) host.front().findViewById(R.id.roundedImageView)).getDrawable()).getSourceBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void callerConnectsWhenTheInviteeVideoTurnsOn() {
        loginIm(CALLER);
        // The caller gets ok with an empty value. The screen opens showing the invitee and waiting
        // text, already in room 1234 and on the speaker.
        assertEquals("ok ", request(CALLER).toString());
        assertEquals("opened VideoInterviewActivity", host.log.get(host.log.size() - 1));
        assertTrue(host.texts().contains("李同学"));
        assertTrue(host.texts().contains("等待对方接听"));
        assertTrue(trtc().inRoom);
        assertEquals(1234, trtc().roomParams.roomId);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, trtc().audioRoute);
        // The blue placeholder is expected here because the caller's screen shows the invitee,
        // whose invitedGender is 1.
        assertEquals(0xFF427BD9, avatarColor());

        // The invitee's video turning on is what connects the call: the remote view is bound,
        // audio moves to the earpiece and the timer starts at 00:01.
        trtc().remoteUserVideoAvailable(INVITEE);
        host.pump();
        assertTrue(trtc().remoteViews.containsKey(INVITEE));
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, trtc().audioRoute);
        assertEquals("00:01", view(R.id.tvTime).getText().toString());
        host.waitFor(Duration.ofSeconds(1));
        assertEquals("00:02", view(R.id.tvTime).getText().toString());
        // A second video-on event must not start another timer, or the clock would advance two
        // seconds for each real second.
        trtc().remoteUserVideoAvailable(INVITEE);
        host.waitFor(Duration.ofSeconds(1));
        assertEquals("video on again: one second a second", "00:03", view(R.id.tvTime).getText().toString());
        // 00:03 plus 60 seconds gives 01:03, so the display splits minutes and seconds at 60
        // rather than counting seconds alone.
        host.waitFor(Duration.ofSeconds(60));
        assertTrue("past a minute mm:ss", view(R.id.tvTime).getText().toString().matches("01:0\\d"));
        // The thirty-second give-up applies only before the call connects.
        host.waitFor(Duration.ofSeconds(30));
        assertTrue("no timeout once connected", host.front() instanceof VideoInterviewActivity);
    }

    @Test
    public void requestNeedsItsArgumentsAndOneCallAtATime() {
        // An empty invitedUserId is refused before any screen opens, so the log holds only
        // MainActivity.
        assertEquals("error [] 必要参数为空", request(CALLER, "invitedUserId", "").toString());
        assertEquals("[opened MainActivity]", host.log.toString());
        request(CALLER);
        // While a call screen is up, a second request gets no reply, keeps room 1234 and opens no
        // screen.
        AppHost.Reply second = request(CALLER, "roomId", "5678");
        assertFalse(second.answered);
        assertEquals(1234, trtc().roomParams.roomId);
        assertEquals(2, host.log.size());
    }

    @Test
    public void callerHangsUpBeforeAnAnswer() {
        loginIm(CALLER);
        request(CALLER);
        // used keeps the instance the screen worked with, so its inRoom can still be checked after
        // the screen closes.
        TRTCCloud used = trtc();
        assertTrue(used.inRoom);
        // Hanging up before an answer sends state 1 to the invitee, closes the screen, sets
        // AppData.isVideoOpen to 0 and leaves the room.
        host.click("tvVideoNo");
        assertEquals(1, sentState(INVITEE));
        assertEquals("closed VideoInterviewActivity", host.log.get(host.log.size() - 1));
        assertEquals(0, AppData.isVideoOpen);
        assertFalse("the screen's TRTC left the room", used.inRoom);
    }

    @Test
    public void callerGivesUpAfterThirtySeconds() {
        loginIm(CALLER);
        request(CALLER);
        // At 29 seconds the screen is still up. By 31 seconds the caller has sent state 3 and
        // closed.
        host.waitFor(Duration.ofSeconds(29));
        assertTrue(host.front() instanceof VideoInterviewActivity);
        host.waitFor(Duration.ofSeconds(2));
        assertEquals(3, sentState(INVITEE));
        assertEquals("closed VideoInterviewActivity", host.log.get(host.log.size() - 1));
    }

    @Test
    public void inviteeSeesTheInvitationAndDeclines() {
        loginIm(INVITEE);
        request(INVITEE);
        // The invitee sees the caller's company, the invitation text and an answer button. The
        // invitee stays out of the room and the phone vibrates for 1000 ms.
        assertTrue(host.texts().contains("远航科技"));
        assertTrue(host.texts().contains("邀请您视频面试"));
        assertTrue(host.texts().contains("接听"));
        assertFalse(trtc().inRoom);
        assertEquals(1000, shadowOf((android.os.Vibrator) MyApp.getInstance().getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("head_girl for requestGender 2", 0xFFE96AA5, avatarColor());
        host.click("tvVideoNo");
        assertEquals(2, sentState(CALLER));
        assertEquals("closed VideoInterviewActivity", host.log.get(host.log.size() - 1));
    }

    @Test
    public void inviteeAnswersAndUsesTheCallControls() {
        loginIm(INVITEE);
        request(INVITEE);
        // Answering joins the room as the invitee and binds the caller's view, but sends no
        // message.
        host.click("tvVideoYes");
        assertTrue(trtc().inRoom);
        assertEquals(INVITEE, trtc().roomParams.userId);
        assertTrue(trtc().remoteViews.containsKey(CALLER));
        assertNull("answering sends nothing", lastCustom(CALLER));

        // tvVoice toggles muting of the caller's audio and swaps the top compound drawable between
        // voice_no and voice_yes.
        host.click("tvVoice");
        assertTrue(trtc().mutedUsers.contains(CALLER));
        Drawable icon = view(R.id.tvVoice).getCompoundDrawables()[1];
        assertEquals(R.mipmap.voice_no, shadowOf(icon).getCreatedFromResId());
        host.click("tvVoice");
        assertFalse(trtc().mutedUsers.contains(CALLER));
        assertEquals(R.mipmap.voice_yes, shadowOf(view(R.id.tvVoice).getCompoundDrawables()[1]).getCreatedFromResId());

        // tvLoudspeaker switches the route to the speaker with the loudspeaker_yes icon, and a
        // second click returns it to the earpiece.
        host.click("tvLoudspeaker");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, trtc().audioRoute);
        assertEquals(R.mipmap.loudspeaker_yes, shadowOf(view(R.id.tvLoudspeaker).getCompoundDrawables()[1]).getCreatedFromResId());
        host.click("tvLoudspeaker");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, trtc().audioRoute);

        // Switching to voice sends state 7 and removes both the remote views and the local
        // preview.
        host.click("tvVoiceInterview");
        assertEquals(7, sentState(CALLER));
        assertEquals(1, countAll(CALLER));
        assertTrue(trtc().remoteViews.isEmpty());
        assertNull(trtc().localPreview);

        // Back does not leave the screen; it only adds a second message to the conversation.
        host.back();
        assertEquals("back sends the state and stays", 2, countAll(CALLER));
        assertTrue(host.front() instanceof VideoInterviewActivity);

        // Hanging up a connected call sends state 5 and closes the screen.
        host.click("tvVideoNo");
        assertEquals(5, sentState(CALLER));
        assertEquals("closed VideoInterviewActivity", host.log.get(host.log.size() - 1));
    }

    @Test
    public void theOtherPartysStateMessages() {
        loginIm(CALLER);
        request(CALLER);
        trtc().remoteUserVideoAvailable(INVITEE);
        host.pump();
        // A state message for another room is ignored. A state-7 message for the same room
        // switches to voice without sending anything back, and state 5 ends the call.
        receive(INVITEE, custom(videoCall(2, "9999")));
        assertTrue("another room is ignored", host.front() instanceof VideoInterviewActivity);
        receive(INVITEE, custom(videoCall(7, "1234")));
        assertTrue(trtc().remoteViews.isEmpty());
        assertEquals("switched to voice without an echo: only the two received", 2, countAll(INVITEE));
        receive(INVITEE, custom(videoCall(5, "1234")));
        assertEquals("closed VideoInterviewActivity", host.log.get(host.log.size() - 1));
    }
}
