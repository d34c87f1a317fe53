/*
 * Plain JUnit checks of small helpers: DateConverter storing dates as epoch millis, and
 * NamedEntity reading and writing JSON and comparing by value. They also cover the request
 * SdkConfigRequest builds and FileHelper on a real temporary file.
 */
package com.ralrotro.silent.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;

public class CoreUtilsTest {

    /**
     * An empty subclass, because the tests need a concrete NamedEntity to create.
     */
    static class Person extends NamedEntity {
    }

    @Test
    public void dateConverterRoundTripsEpochMillisAndSupportsOnlyDates() {
        DateConverter converter = new DateConverter();
        Object stored = converter.serialize(new Date(1234567L));
        // The stored form is a boxed Long of the millis, 1234567 here.
        assertEquals(1234567L, stored);
        assertEquals(new Date(1234567L), converter.deserialize(stored, Date.class));
        // Timestamp extends Date, so supports accepts subclasses of Date, while Long is refused
        // even though it is the stored form.
        assertTrue(converter.supports(java.sql.Timestamp.class));
        assertFalse(converter.supports(Long.class));
    }

    @Test
    public void namedEntityReadsWritesAndComparesByValue() throws JSONException {
        Person a = new Person();
        a.readFromJson(new JSONObject("{\"name\":\"ann\"}"));
        JSONStringer stringer = new JSONStringer().object();
        a.writeToJson(stringer);
        assertEquals("{\"name\":\"ann\"}", stringer.endObject().toString());

        Person b = new Person();
        b.setName("ann");
        // The two are equal by name alone, whether the name came from JSON or from setName, and
        // their hash codes agree too.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.setName("bob");
        assertNotEquals(a, b);
        // An anonymous subclass with no name set is not equal to a Person named ann.
        assertNotEquals(a, new NamedEntity() { });
    }

    @Test(expected = JSONException.class)
    public void namedEntityWithoutNameThrows() throws JSONException {
        // A missing name is an error, not a null name.
        new Person().readFromJson(new JSONObject("{}"));
    }

    @Test
    public void sdkConfigRequestBuildsObtainPayload() throws JSONException {
        JSONObject request = new SdkConfigRequest().buildRequest();
        assertEquals("sdkConfig", request.getString("type"));
        assertEquals("obtain", request.getString("action"));
        assertEquals("5.0.0", request.getString("version"));
    }

    @Test
    public void fileHelperOnTemporaryFile() throws Exception {
        FileHelper helper = new FileHelper();
        File file = File.createTempFile("helper", ".txt");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertTrue(helper.fileExists(helper.newFile(file.getPath())));
        assertEquals(3, helper.fileLength(file));
        assertTrue(file.delete());
        assertFalse(helper.fileExists(file));
        // After deletion fileLength gives 0 rather than throwing.
        assertEquals(0, helper.fileLength(file));
    }
}
