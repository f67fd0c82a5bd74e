/*
 * Checks that the server-response parsers turn literal JSON bodies into model objects under
 * Robolectric. Each test feeds a hand-written body and asserts the fields read back. Bad or
 * wrongly shaped input is expected to make the parse methods return null rather than throw.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ai.infinity.game.api.bean.user.TGBotimFriendInfo;
import ai.infinity.game.api.bean.user.TGBotimPlayingFriendInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    @Test
    public void loginResponseMapsThirdTypeNamesToCodes() {
        // The expected code for each name is its index plus one, so "GUEST" gives "1" and "BOTIM"
        // (index 6) gives "7".
        String[] names = {"GUEST", "TOTOK", "Google", "FACEBOOK", "TWITTER", "HUAWEI", "BOTIM"};
        for (int i = 0; i < names.length; i++) {
            LoginResponse response = LoginResponse.parseLoginResponse(
                    "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userId\":\"u1\",\"thirdType\":\"" + names[i]
                            + "\",\"accessToken\":\"at\",\"refreshToken\":\"rt\",\"accessExpire\":99}}");
            // "Google" is written in mixed case here yet must still map to "3".
            assertEquals(String.valueOf(i + 1), response.getLoginInfo().getThirdType());
            assertEquals("u1", response.getLoginInfo().getUserId());
            assertEquals("at", response.getLoginInfo().getAccessToken());
            // The numeric accessExpire of 99 is read back as a long.
            assertEquals(99L, response.getLoginInfo().getAccessExpire());
        }
        // Upper-case "GOOGLE" is expected to match no name and leave thirdType null, so matching
        // is taken to be case-sensitive.
        assertNull(LoginResponse.parseLoginResponse("{\"data\":{\"thirdType\":\"GOOGLE\"}}").getLoginInfo().getThirdType());
    }

    @Test
    public void friendListsReadTheirOwnKeys() {
        // For a plain friend, the botim uid comes from "ttkUid" and the name from "name"; the
        // "nickname" key must be ignored.
        TGBotimFriendInfo friend = BotimFriendsResponse.parseFriendsResponse(
                "{\"code\":0,\"data\":[{\"ttkUid\":\"b1\",\"name\":\"Ann\",\"photoUrl\":\"p\",\"nickname\":\"x\"}]}").getFriends().get(0);
        assertEquals("b1", friend.getBotimUid());
        assertEquals("Ann", friend.getName());
        assertEquals("p", friend.getPhotoUrl());

        // For a playing friend, the keys differ: the botim uid comes from "thirdUid" and the name
        // from "nickname", not "name".
        TGBotimPlayingFriendInfo playing = BotimPlayingFriendsResponse.parseFriendsResponse(
                "{\"code\":0,\"data\":[{\"userId\":\"u2\",\"thirdUid\":\"b2\",\"nickname\":\"Bo\",\"name\":\"x\",\"photoUrl\":\"q\"}]}").getFriends().get(0);
        assertEquals("u2", playing.getUserId());
        assertEquals("b2", playing.getBotimUid());
        assertEquals("Bo", playing.getName());
        assertEquals("q", playing.getPhotoUrl());
    }

    @Test
    public void configResponseReadsVersionsAppAndPayment() {
        AppConfig config = ConfigResponse.parseConfigResponse("{\"code\":0,\"data\":{\"lastBuild\":7,\"lastVersion\":\"1.2\","
                + "\"versionInfo\":\"new\",\"forceUpdate\":true,\"app\":{\"minBotImVersion\":5},"
                + "\"payment\":{\"method\":[\"1\",\"4\"],\"pluginPackageName\":\"pay.plugin\"}}}").getConfig();
        assertEquals(7, config.getLastBuild());
        assertEquals("1.2", config.getLastVersion());
        assertEquals("new", config.getVersionInfo());
        assertEquals(true, config.isForceUpdate());
        assertEquals(5, config.getApp().getMinBotImVersion());
        // The payment "method" JSON array becomes a list of strings in the same order.
        assertEquals(Arrays.asList("1", "4"), config.getPayment().getMethods());
        assertEquals("pay.plugin", config.getPayment().getPluginPackageName());
        // A typed field of the wrong type drops the whole config, and a payment that is not an
        // object is skipped.
        assertNull(ConfigResponse.parseConfigResponse("{\"data\":{\"lastBuild\":\"x\"}}").getConfig());
        assertNull(ConfigResponse.parseConfigResponse("{\"data\":{\"payment\":1}}").getConfig().getPayment());
    }

    @Test
    public void malformedJsonGivesNull() {
        // Four shapes that must all give null: unterminated JSON, an object where the data array
        // belongs, a top-level array, and a string code.
        assertNull(LoginResponse.parseLoginResponse("{bad"));
        assertNull(BotimFriendsResponse.parseFriendsResponse("{\"data\":{}}"));
        assertNull(BotimPlayingFriendsResponse.parseFriendsResponse("[1]"));
        assertNull(ConfigResponse.parseConfigResponse("{\"code\":\"x\"}"));
    }
}
