package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pre-opened response that has no delegate yet (the pool's entry): waiting on it must not fail,
 * and it reports no response.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegatingHttpResponseTest {

    @Test
    public void waitingWithoutDelegateReturnsAtOnce() throws Exception {
        DelegatingHttpResponse response = new DelegatingHttpResponse();
        response.waitIfBlocking();
        assertEquals(0, response.getStatusCode());
        assertFalse(response.isSuccessful());
    }
}
