/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 资料、黑名单与好友，黑名单与好友按登录用户分开保存 */
public class TIMFriendshipManager {
    private static TIMFriendshipManager INSTANCE;

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TIMFriendshipManager();
        }
        return INSTANCE;
    }

    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        TIMUserProfile self = profile(TIMManager.getInstance().getLoginUser());
        for (Map.Entry<String, Object> e : profile.entrySet()) {
            Object v = e.getValue();
            switch (e.getKey()) {
                case "Tag_Profile_IM_Nick":
                    self.nickName = String.valueOf(v);
                    break;
                case "Tag_Profile_IM_Image":
                    self.faceUrl = String.valueOf(v);
                    break;
                case "Tag_Profile_IM_SelfSignature":
                    self.selfSignature = String.valueOf(v);
                    break;
                case "Tag_Profile_IM_Level":
                    self.level = ((Number) v).longValue();
                    break;
                case "Tag_Profile_IM_Gender":
                    self.gender = ((Number) v).intValue();
                    break;
                // Only these five keys are taken, and any other key fails here, such as the
                // custom-field keys the real SDK accepts; entries iterated before that key have
                // already been applied.
                default:
                    cb.onError(TIMManager.ERR_INVALID_PARAMETERS, "unknown profile key " + e.getKey());
                    return;
            }
        }
        cb.onSuccess();
    }

    /** 当前登录用户的资料；无人登录时为 null */
    public TIMUserProfile querySelfProfile() {
        String self = TIMManager.getInstance().getLoginUser();
        return self == null ? null : profile(self);
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        // forceUpdate is ignored and an unknown id gets a blank profile on the spot, while the
        // real SDK can fetch fresh profiles from the server.
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            list.add(profile(id));
        }
        cb.onSuccess(list);
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        List<TIMFriend> list = new ArrayList<>();
        for (String id : mine(blackLists)) {
            list.add(new TIMFriend(profile(id)));
        }
        cb.onSuccess(list);
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            mine(blackLists).add(id);
            results.add(new TIMFriendResult());
        }
        cb.onSuccess(results);
    }

    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            mine(blackLists).remove(id);
            results.add(new TIMFriendResult());
        }
        cb.onSuccess(results);
    }

    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        String id = request.getIdentifier();
        if (id == null || id.isEmpty() || id.equals(TIMManager.getInstance().getLoginUser())) {
            cb.onError(TIMManager.ERR_INVALID_PARAMETERS, "invalid friend " + id);
            return;
        }
        // The id joins the login user's list at once and one-sidedly, while the real SDK sends a
        // request that may wait for the peer's approval, depending on the peer's settings.
        mine(friends).add(id);
        cb.onSuccess(new TIMFriendResult());
    }

    public void checkFriends(TIMFriendCheckInfo info, TIMValueCallBack<List<TIMCheckFriendResult>> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        List<TIMCheckFriendResult> results = new ArrayList<>();
        for (String id : info.getUsers()) {
            results.add(new TIMCheckFriendResult(id, mine(friends).contains(id) ? 1 : 0));
        }
        cb.onSuccess(results);
    }

    /** id 在登录用户的黑名单里 */
    boolean isBlocked(String id) {
        return mine(blackLists).contains(id);
    }

    private TIMUserProfile profile(String id) {
        TIMUserProfile profile = profiles.get(id);
        if (profile == null) {
            profile = new TIMUserProfile(id);
            profiles.put(id, profile);
        }
        return profile;
    }

    private Set<String> mine(Map<String, Set<String>> lists) {
        String self = TIMManager.getInstance().getLoginUser();
        Set<String> set = lists.get(self);
        if (set == null) {
            set = new LinkedHashSet<>();
            lists.put(self, set);
        }
        return set;
    }
}
