/*
 * Checks that a new AppApi with no session cookie reports not authenticated; testUserInfo is empty
 * and always passes.
 */
package ru.lanbero.android;

import android.test.AndroidTestCase;

import ru.lanbero.android.api.AppApi;

public class TestUserNotLogginedApi extends AndroidTestCase {

    AppApi api;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        api = new AppApi(getContext());
    }

    public void testIsOuth() {
        assertFalse(api.isAuth());
    }

    public void testUserInfo() {

    }
}
