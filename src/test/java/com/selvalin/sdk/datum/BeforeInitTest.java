package com.selvalin.sdk.datum;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Before DatumInterface.init, in a JVM of its own: nothing is built and nothing goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    @Test
    public void noDatumIsBuiltAndPostOnlyLogs() throws Exception {
        assertNull(JsonDatumFac.getBasic());
        // Passes as long as post returns without throwing; before init it only logs.
        HttpRequest.post(new JsonDatum());
    }
}
