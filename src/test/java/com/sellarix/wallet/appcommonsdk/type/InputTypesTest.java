/*
 * Checks that the generated GraphQL input filters write only the fields set on their builder. A
 * field set to null is written as null, and a field never set is left out. Raw status strings map
 * to StatusCode values, with $UNKNOWN for unknown ones. json wraps the marshaller's output in an
 * object written with null serialization on.
 */
package com.sellarix.wallet.appcommonsdk.type;

import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.json.InputFieldJsonWriter;
import com.apollographql.apollo.api.internal.json.JsonWriter;
import com.apollographql.apollo.response.ScalarTypeAdapters;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import okio.Buffer;

import static org.junit.Assert.assertEquals;

public class InputTypesTest {

    @Test
    public void filtersMarshalOnlyDefinedFields() throws IOException {
        assertEquals("{\"startDateTime\":\"2020-01-01\"}", json(TimeFilter.builder().startDateTime("2020-01-01").build()));
        // Only the field explicitly set to null appears; the unset startDateTime is omitted.
        assertEquals("{\"endDateTime\":null}", json(TimeFilter.builder().endDateTime(null).build()));
        assertEquals("{}", json(TypeFilter.builder().build()));
        // A list field is written as a JSON array in the order given.
        assertEquals("{\"types\":[\"transfer\",\"poke\"]}", json(TypeFilter.builder().types(List.of("transfer", "poke")).build()));
        assertEquals("{\"types\":null}", json(TypeFilter.builder().types(null).build()));
    }

    @Test
    public void statusCodeMapsRawValuesAndUnknownOnes() {
        assertEquals(StatusCode.INVALID_NONCE, StatusCode.safeValueOf("INVALID_NONCE"));
        // A raw value that matches no constant maps to $UNKNOWN instead of throwing.
        assertEquals(StatusCode.$UNKNOWN, StatusCode.safeValueOf("ok"));
    }

    private static String json(InputType input) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = JsonWriter.of(buffer);
        // Without serializeNulls, fields set to null would be dropped and look the same as unset
        // ones.
        writer.setSerializeNulls(true);
        // The marshaller writes fields only, so the enclosing object is opened and closed here.
        writer.beginObject();
        input.marshaller().marshal(new InputFieldJsonWriter(writer, ScalarTypeAdapters.DEFAULT));
        writer.endObject();
        writer.close();
        return buffer.readUtf8();
    }
}
