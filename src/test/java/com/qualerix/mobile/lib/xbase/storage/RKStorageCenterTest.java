/*
 * Saves User rows through the RKStorageCenter singleton and checks the one that getUser returns.
 * That is the last saved user that has an access token; after clearUserInfo it has its password
 * and tokens blanked, and after deleteAllUser there is none. user() gives each row the same
 * password, refresh token and expiry, so only the id and the access token differ.
 */
package com.qualerix.mobile.lib.xbase.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.qualerix.mobile.lib.database.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signed-in user in the database: saved, read back, its password and tokens cleared, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKStorageCenterTest {

    private final RKStorageCenter storage = RKStorageCenter.getInstance();

    @Test
    public void theSignedInUserIsSavedReadBackAndCleared() {
        storage.save(user("u1", "token-1"));
        storage.save(user("u2", "token-2"));

        User saved = storage.getUser();
        // With two saves, the later one, u2, is the user read back.
        assertEquals("u2", saved.getUserId());

        storage.clearUserInfo();
        User cleared = storage.getUser();
        assertEquals("u2", cleared.getUserId());
        // clearUserInfo keeps the row and its id but sets the password and access token to "" and
        // the expiry to 0.
        assertEquals("", cleared.getPassWord());
        assertEquals("", cleared.getAccessToken());
        assertEquals(0L, cleared.getExpiresIn());

        storage.deleteAllUser();
        assertNull(storage.getUser());
    }

    @Test
    public void aUserWithoutTokenIsNotSaved() {
        storage.save(user("u1", "token-1"));

        storage.save(user("u3", ""));

        // The save with an empty access token is skipped, so u1 is still the stored user.
        assertEquals("u1", storage.getUser().getUserId());
    }

    private static User user(String userId, String accessToken) {
        User user = new User();
        user.setUserId(userId);
        user.setUserName("name-" + userId);
        user.setPassWord("pwd");
        user.setAccessToken(accessToken);
        user.setRefreshToken("refresh");
        user.setExpiresIn(1234L);
        return user;
    }
}
