package com.selsara.boss;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selsara.boss.activity.content.ContentActivity;
import com.selsara.boss.item.auth.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        App.reset();
    }

    @Test
    public void withoutSavedLoginOpensLogin() throws Exception {
        App.grantAll();
        Activity next = App.next(App.launch());
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void loginOpensContent() throws Exception {
        Activity content = App.login();
        assertEquals(ContentActivity.class, content.getClass());
    }
}
