/*
 * Parses the reply listing friends who are playing into the BaseResponse code and message plus a
 * list of TGBotimPlayingFriendInfo. The flow matches the plain friend list: parseFriendsResponse
 * reads the envelope and hands "data" to parseFriends. Each element has its own keys, userId,
 * thirdUid, photoUrl and nickname, which are copied onto the info object. An empty input, or a
 * JSON error while reading the envelope or "data", gives null from parseFriendsResponse.
 */
package app.model;

import ai.infinity.game.api.bean.user.TGBotimPlayingFriendInfo;

import android.text.TextUtils;

import app.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BotimPlayingFriendsResponse extends BaseResponse {
    public List<TGBotimPlayingFriendInfo> friends;

    public void setFriends(List<TGBotimPlayingFriendInfo> friends) {
        this.friends = friends;
    }

    public List<TGBotimPlayingFriendInfo> getFriends() {
        return friends;
    }

    /**
     * Returns null for an empty string, invalid JSON or a "data" value that is not an array.
     * Otherwise it returns a response whose code defaults to 0 when "code" is absent, and whose
     * friends stay null when "data" is missing or parseFriends fails.
     */
    public static BotimPlayingFriendsResponse parseFriendsResponse(String json) {
        BotimPlayingFriendsResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = new BotimPlayingFriendsResponse();
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    List<TGBotimPlayingFriendInfo> friends = parseFriends(jsonObject.getJSONArray("data"));
                    if (friends != null) {
                        response.setFriends(friends);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }

    /**
     * The server's thirdUid is stored through setBotimUid, and nickname through setName. Any
     * element that is not an object, or a field that cannot be read as a string, makes the whole
     * list null.
     */
    public static List<TGBotimPlayingFriendInfo> parseFriends(JSONArray friendsArray) {
        if (friendsArray == null) {
            return null;
        }
        List<TGBotimPlayingFriendInfo> friends = null;
        try {
            friends = new ArrayList<>();
            for (int i = 0; i < friendsArray.length(); i++) {
                JSONObject itemObject = friendsArray.getJSONObject(i);
                if (itemObject == null) {
                    continue;
                }
                TGBotimPlayingFriendInfo info = new TGBotimPlayingFriendInfo();
                if (itemObject.has("userId")) {
                    info.setUserId(itemObject.getString("userId"));
                }
                if (itemObject.has("thirdUid")) {
                    info.setBotimUid(itemObject.getString("thirdUid"));
                }
                if (itemObject.has("photoUrl")) {
                    info.setPhotoUrl(itemObject.getString("photoUrl"));
                }
                if (itemObject.has("nickname")) {
                    info.setName(itemObject.getString("nickname"));
                }
                friends.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return friends;
    }
}
