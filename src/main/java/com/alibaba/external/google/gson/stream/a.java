package com.alibaba.external.google.gson.stream;

import com.alibaba.external.google.gson.internal.JsonReaderInternalAccess;
import com.alibaba.external.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;

/**
 * This class is used to access JsonReader internals from within the
 * {@code com.alibaba.external.google.gson} package.
 *
 * @see com.alibaba.external.google.gson.internal.JsonReaderInternalAccess for details
 */
final class a extends JsonReaderInternalAccess {
  @Override
  public final void promoteNameToValue(JsonReader reader) throws IOException {
    // A JsonTreeReader keeps its own token state, so promotion is handed to it and the peeked
    // field below is never touched for it.
    if (reader instanceof JsonTreeReader) {
      ((JsonTreeReader) reader).promoteNameToValue();
      return;
    }
    int p = reader.peeked;
    // 0: nothing peeked yet
    if (p == 0) {
      p = reader.doPeek();
    }
    // turn a peeked name (double-quoted, single-quoted, unquoted) into the matching value token
    if (p == 13) {
      reader.peeked = 9;
    } else if (p == 12) {
      reader.peeked = 8;
    } else if (p == 14) {
      reader.peeked = 10;
    } else {
      // Any other token means the reader is not at a name; peek() in the message reports what it
      // holds instead.
      throw new IllegalStateException("Expected a name but was " + reader.peek() + "  at line " + reader.getLineNumber() + " column " + reader.getColumnNumber());
    }
  }
}
