/*
 * Parses a friend-list reply into the BaseResponse code and message plus a list of
 * TGBotimFriendInfo. parseFriendsResponse reads the envelope and hands the "data" array to
 * parseFriends. parseFriends copies each element's ttkUid, name and photoUrl onto a new friend
 * object. A JSON error while reading the envelope or "data", or an empty input string, makes
 * parseFriendsResponse return null.
 */
package app.model;

import ai.infinity.game.api.bean.user.TGBotimFriendInfo;

import android.text.TextUtils;

import app.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BotimFriendsResponse extends BaseResponse {
    public List<TGBotimFriendInfo> friends;

    public void setFriends(List<TGBotimFriendInfo> friends) {
        this.friends = friends;
    }

    public List<TGBotimFriendInfo> getFriends() {
        return friends;
    }

    /**
     * A missing "data" key leaves friends null, while an empty array gives an empty list, so
     * callers see two different kinds of "no friends". If parseFriends fails and returns null,
     * code and message are still returned and friends stays null.
     */
    public static BotimFriendsResponse parseFriendsResponse(String json) {
        BotimFriendsResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = new BotimFriendsResponse();
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    List<TGBotimFriendInfo> friends = parseFriends(jsonObject.getJSONArray("data"));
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
     * A key missing from an element leaves that field unset on its friend, and the list keeps the
     * array order. A non-object element makes getJSONObject throw, which discards the whole list
     * and returns null rather than skipping that element.
     */
    public static List<TGBotimFriendInfo> parseFriends(JSONArray friendsArray) {
        if (friendsArray == null) {
            return null;
        }
        List<TGBotimFriendInfo> friends = null;
        try {
            friends = new ArrayList<>();
            for (int i = 0; i < friendsArray.length(); i++) {
                JSONObject itemObject = friendsArray.getJSONObject(i);
                if (itemObject == null) {
                    continue;
                }
                TGBotimFriendInfo info = new TGBotimFriendInfo();
                if (itemObject.has("ttkUid")) {
                    info.setBotimUid(itemObject.getString("ttkUid"));
                }
                if (itemObject.has("name")) {
                    info.setName(itemObject.getString("name"));
                }
                if (itemObject.has("photoUrl")) {
                    info.setPhotoUrl(itemObject.getString("photoUrl"));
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
