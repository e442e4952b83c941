/*
 * Checks that when a reader sits on an object member's name, calling promoteNameToValue on an a
 * lets the next nextString return that name, after which the member's value reads as usual. It is
 * checked on a lenient streaming JsonReader with three quoting styles and on a JsonTreeReader over
 * a parsed tree, and it must throw IllegalStateException when the next token is not a name.
 */
package com.alibaba.external.google.gson.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.external.google.gson.JsonParser;
import com.alibaba.external.google.gson.internal.bind.JsonTreeReader;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;

public class PromoteNameToValueTest {

	/** Double-quoted, single-quoted and unquoted names each become a string value. */
	@Test
	public void peekedNamesBecomeValues() throws IOException {
		JsonReader reader = new JsonReader(new StringReader("{\"k\":1,'q':2,u:3}"));
		reader.setLenient(true);
		reader.beginObject();
		a access = new a();
		access.promoteNameToValue(reader);
		assertEquals("k", reader.nextString());
		assertEquals(1, reader.nextInt());
		// Peeking here leaves the name already peeked, so promotion is tried both after a peek and
		// without one.
		reader.peek();
		access.promoteNameToValue(reader);
		assertEquals("q", reader.nextString());
		assertEquals(2, reader.nextInt());
		access.promoteNameToValue(reader);
		assertEquals(JsonToken.STRING, reader.peek());
		assertEquals("u", reader.nextString());
		assertEquals(3, reader.nextInt());
		reader.endObject();
	}

	@Test
	public void treeReaderPromotesItsOwnName() throws IOException {
		JsonTreeReader reader = new JsonTreeReader(new JsonParser().parse("{\"n\":5}"));
		reader.beginObject();
		new a().promoteNameToValue(reader);
		assertEquals("n", reader.nextString());
		assertEquals(5, reader.nextInt());
	}

	@Test
	public void aValueIsNotAName() throws IOException {
		JsonReader reader = new JsonReader(new StringReader("[7]"));
		reader.beginArray();
		try {
			new a().promoteNameToValue(reader);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Expected a name but was NUMBER  at line 1 column 3", e.getMessage());
		}
	}
}
