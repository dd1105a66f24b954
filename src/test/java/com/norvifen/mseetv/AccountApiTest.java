/*
 * Drives the register and login calls end to end in Robolectric, with every reply arriving as an
 * Android Message on one shared TestBackend.Replies handler. Each API object is built around that
 * handler, and each send is followed by next() to take its reply. The reply's what field carries
 * the status: 200 for success, or 201 for a refusal whose text comes back in BaseResult.msg. The
 * server from TestBackend.get() is read for the last code it issued and is seeded with users
 * directly.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import backend.BackendServer;

import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.login.api.LoginApi;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.register.api.RegistApi;
import com.norvifen.mseetv.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The account calls through BaseAPI, Volley and JsonRequest against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private BackendServer server;
    /**
     * Every API object in a test posts to this one handler, so each send is paired with exactly
     * one next() before the following send.
     */
    private final TestBackend.Replies handler = new TestBackend.Replies();

    @Before
    public void setUp() {
        server = TestBackend.get();
    }

    private Message next() {
        return handler.next();
    }

    @Test
    public void registerThenLoginGivesTypedResultAndSavesToken() {
        String mobile = TestBackend.newMobile();
        RegistApi regist = new RegistApi(handler);
        regist.sendGetMobileCodeRegist(mobile, false);
        assertEquals(200, next().what);
        // The registration code is read straight from the server as the last one it issued for
        // this number.
        regist.sendMobileRegist(mobile, server.lastCode(mobile), "secret1", "dev", "ch");
        assertEquals(200, next().what);

        new LoginApi(handler).sendLogin(mobile, Utils.stringToMD5("secret1"), "dev");
        Message reply = next();
        // The assertion message shows the server's msg when the reply carries a BaseResult, and
        // the raw obj otherwise.
        assertEquals(String.valueOf(reply.obj instanceof BaseResult ? ((BaseResult) reply.obj).msg : reply.obj), 200, reply.what);
        assertEquals(LoginApi.LOAD_LOGIN, reply.arg1);
        LoginResult result = ((BaseResult<LoginResult>) reply.obj).result;
        assertEquals(LoginResult.ROLE_FANS, result.getRole());
        // Login must also have stored the returned token in the app's saved data under
        // X-Auth-Token.
        assertEquals(result.getStorageToken(), Utils.getData("X-Auth-Token"));
    }

    @Test
    public void wrongPasswordAndWrongCodeComeBackAsServerMessages() {
        String mobile = TestBackend.newMobile();
        server.addUser(mobile, "secret1", "1");
        new LoginApi(handler).sendLogin(mobile, Utils.stringToMD5("wrong"), "dev");
        Message reply = next();
        assertEquals(201, reply.what);
        BaseResult<LoginResult> refused = (BaseResult<LoginResult>) reply.obj;
        assertTrue(refused.msg.length() > 0);

        String other = TestBackend.newMobile();
        RegistApi regist = new RegistApi(handler);
        regist.sendGetMobileCodeRegist(other, false);
        next();
        // Sends whichever of two fixed codes differs from the issued one, so registration is
        // always refused: if the server issued 00000, then 11111 is sent.
        regist.sendMobileRegist(other, "00000".equals(server.lastCode(other)) ? "11111" : "00000",
                "secret1", "dev", "ch");
        assertEquals(201, next().what);
    }
}
