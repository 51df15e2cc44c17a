/*
 * Builds array item readers in two ways: one adapts an object reader so that each array element is
 * read as a nested JSON object, and the other picks a shared primitive reader by class.
 */
package app.json.arrayreader;

import com.google.gson.internal.Primitives;

import app.json.reader.JsonObjectReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayReaders {
  public static <T> JsonArrayItemReader<T> fromObjectReader(final JsonObjectReader<T> reader) {
    return new JsonArrayItemReader<T>() {
      @Override
      public T read(JSONArray array, int index) throws JSONException {
        // With no object reader, every element reads as null, so listReader ends up with an empty
        // list.
        if (reader == null) {
          return null;
        }

        final JSONObject subObject = array.getJSONObject(index);

        return reader.readObject(subObject);
      }
    };
  }

  public static <T> JsonArrayItemReader<T> readerFor(Class<T> clazz) {
    // Primitives are boxed first, so int.class and Integer.class both resolve to INTEGER; any
    // unlisted type, Float included, gets null.
    Class<?> c = clazz.isPrimitive() ? Primitives.wrap(clazz) : clazz;

    if        (c == Boolean.class) {
      return (JsonArrayItemReader<T>) JsonArrayItemReader.BOOLEAN;
    } else if (c == Integer.class) {
      return (JsonArrayItemReader<T>) JsonArrayItemReader.INTEGER;
    } else if (c == Long.class) {
      return (JsonArrayItemReader<T>) JsonArrayItemReader.LONG;
    } else if (c == String.class) {
      return (JsonArrayItemReader<T>) JsonArrayItemReader.STRING;
    } else if (c == Double.class) {
      return (JsonArrayItemReader<T>) JsonArrayItemReader.DOUBLE;
    } else {
      return null;
    }
  }
}
