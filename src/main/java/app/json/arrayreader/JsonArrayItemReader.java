/*
 * Defines how one element of a JSON array is read by position. It has shared readers for booleans,
 * ints, doubles, strings and longs, and each one delegates to the matching typed getter of
 * JSONArray. A failed conversion or an index out of range surfaces as the JSONException from that
 * getter.
 */
package app.json.arrayreader;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonArrayItemReader<T> {
  /**
   * Implementations may return null, and JsonReaders.listReader leaves null items out of its
   * result.
   */
  T read(JSONArray array, int index) throws JSONException;

  JsonArrayItemReader<Boolean> BOOLEAN = new JsonArrayItemReader<Boolean>() {
    @Override
    public Boolean read(JSONArray array, int index) throws JSONException {
      return array.getBoolean(index);
    }
  };

  JsonArrayItemReader<Integer> INTEGER = new JsonArrayItemReader<Integer>() {
    @Override
    public Integer read(JSONArray array, int index) throws JSONException {
      return array.getInt(index);
    }
  };

  JsonArrayItemReader<Double> DOUBLE = new JsonArrayItemReader<Double>() {
    @Override
    public Double read(JSONArray array, int index) throws JSONException {
      return array.getDouble(index);
    }
  };

  JsonArrayItemReader<String> STRING = new JsonArrayItemReader<String>() {
    @Override
    public String read(JSONArray array, int index) throws JSONException {
      return array.getString(index);
    }
  };

  JsonArrayItemReader<Long> LONG = new JsonArrayItemReader<Long>() {
    @Override
    public Long read(JSONArray array, int index) throws JSONException {
      return array.getLong(index);
    }
  };
}
