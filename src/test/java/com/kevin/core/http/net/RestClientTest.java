/*
 * Runs RestClient against a local backend server that the rule starts on a free port. One test
 * checks that an answer is mapped onto the requested class. The other checks that a backend error
 * and a stopped server both surface as RestException: the first carries the backend's code and
 * message, the second carries -1.
 */
package com.kevin.core.http.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.kevin.core.http.net.exception.RestException;

import org.junit.Rule;
import org.junit.Test;

import vchat.common.entity.response.UserInfo;
import vchat.server.BackendServerRule;

public class RestClientTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Test
    public void answerIsMappedOntoTheRequestedType() {
        UserInfo user = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_type", 1).param("login_account", "5550001").param("nation", 86)
                .build(UserInfo.class).execute();
        // A registered user comes back with a nonzero ID and a token.
        assertNotEquals(0, user.userId);
        assertNotNull(user.token);
    }

    @Test
    public void serverErrorsAndUnreachableServerThrowRestException() {
        try {
            RestClient.builder().url("/matche/user/userApi/RegisterOrLoginUser").param("login_type", 1)
                    .param("login_account", "5550002").param("verification_code", "0000")
                    .build(UserInfo.class).execute();
            // Reaching this line means no exception was thrown, which fails the test.
            fail();
        } catch (RestException e) {
            assertEquals(1001, e.getErrorCode());
            assertEquals("wrong verification code", e.getMessage());
        }
        // Stopping the server makes the next call fail at the network level instead of at the
        // backend.
        server.stop();
        try {
            RestClient.builder().url("/matche/common/commonApi/SendSms").build(Object.class).execute();
            fail();
        } catch (RestException e) {
            assertEquals(-1, e.getErrorCode());
        }
    }
}
