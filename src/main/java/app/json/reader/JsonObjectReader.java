/*
 * Base for readers of a nested object: read fetches the object under the key, which must be
 * present, and passes it to readObject.
 */
package app.json.reader;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class JsonObjectReader<T> implements JsonValueReader<T> {
  @Override
  public T read(JSONObject json, String name) throws JSONException {
    JSONObject object = json.getJSONObject(name);
    return readObject(object);
  }

  abstract public T readObject(JSONObject json) throws JSONException;

}
