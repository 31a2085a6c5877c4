/*
 * Models a custom message as an action string and a send time, with optional video-call or image
 * data carried in two nested classes. Nothing here ties the action to which payload is filled, so
 * either payload, or both, may be null. Every field is package-private. The image class has no
 * accessors, so only code in this package can read its fields.
 */
package com.dalrolor.peoplerecruitment.bean;

public class TimCustomMessageBean {

    /**
     * Free-form action label. This class does not check which payload it matches.
     */
    String action;
    /**
     * Null unless set; set independently of imageData.
     */
    TimCustomMessageVideoBean videoCallData;
    TimCustomMessageImageBean imageData;
    /**
     * Plain long that defaults to 0 when never set. No unit is fixed by this class.
     */
    long sendTime;



    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public TimCustomMessageImageBean getImageData() {
        return imageData;
    }

    public void setImageData(TimCustomMessageImageBean imageData) {
        this.imageData = imageData;
    }

    public TimCustomMessageVideoBean getVideoCallData() {
        return videoCallData;
    }

    public void setVideoCallData(TimCustomMessageVideoBean videoCallData) {
        this.videoCallData = videoCallData;
    }

    /**
     * Holds only a width, a height and a key. Without getters or setters, these fields are
     * reachable only from this package.
     */
    public static class TimCustomMessageImageBean {
       int qiNiuImageWidth;
       int qiNiuImageHeight;
       String qiNiuImageKey;
    }

    /**
     * 视频数据类
     */
    public static class TimCustomMessageVideoBean {

        /**
         * Identifies the call by roomId. The request* fields describe one party and the invited*
         * fields the other, each as an id, a name and an avatar.
         */
        String roomId;
        String requestUserId;
        String requestUserName;
        /**
         * Only the requesting side carries a company name, and requestJobName is likewise tied to
         * the request.
         */
        String requestUserCompanyName;
        String requestUserAvatar;
        String invitedUserId;
        String invitedUserName;
        String invitedUserAvatar;
        /**
         * Kept as a String, not an enum or number, so any value passes through unchecked.
         */
        String genderType;
        String requestJobName;

        /**
         * Plain ints with no range checks, so an instance that never had them set returns 0 for
         * both. The meaning of each videoState value is not defined in this class.
         */
        int duration;
        int videoState;




        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getVideoState() {
            return videoState;
        }

        public void setVideoState(int videoState) {
            this.videoState = videoState;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRequestUserId() {
            return requestUserId;
        }

        public void setRequestUserId(String requestUserId) {
            this.requestUserId = requestUserId;
        }

        public String getRequestUserName() {
            return requestUserName;
        }

        public void setRequestUserName(String requestUserName) {
            this.requestUserName = requestUserName;
        }

        public String getRequestUserCompanyName() {
            return requestUserCompanyName;
        }

        public void setRequestUserCompanyName(String requestUserCompanyName) {
            this.requestUserCompanyName = requestUserCompanyName;
        }

        public String getRequestUserAvatar() {
            return requestUserAvatar;
        }

        public void setRequestUserAvatar(String requestUserAvatar) {
            this.requestUserAvatar = requestUserAvatar;
        }

        public String getInvitedUserId() {
            return invitedUserId;
        }

        public void setInvitedUserId(String invitedUserId) {
            this.invitedUserId = invitedUserId;
        }

        public String getInvitedUserName() {
            return invitedUserName;
        }

        public void setInvitedUserName(String invitedUserName) {
            this.invitedUserName = invitedUserName;
        }

        public String getInvitedUserAvatar() {
            return invitedUserAvatar;
        }

        public void setInvitedUserAvatar(String invitedUserAvatar) {
            this.invitedUserAvatar = invitedUserAvatar;
        }

        public String getGenderType() {
            return genderType;
        }

        public void setGenderType(String genderType) {
            this.genderType = genderType;
        }

        public String getRequestJobName() {
            return requestJobName;
        }

        public void setRequestJobName(String requestJobName) {
            this.requestJobName = requestJobName;
        }
    }

}
