/*
 * Reads one value by key from a JSON object, with shared readers for ints, strings, booleans,
 * doubles, longs and floats. The string reader also accepts an object of translations and picks
 * the one for the default locale.
 */
package app.json.reader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonValueReader<T> {
  T read(JSONObject json, String name) throws JSONException;

  JsonValueReader<Integer> INTEGER = new JsonValueReader<Integer>() {
    @Override
    public Integer read(JSONObject json, String name) throws JSONException {
      return json.getInt(name);
    }
  };

  JsonValueReader<String> STRING = new JsonValueReader<String>() {
    // Returns null both for a missing key and for a non-string value, so such entries count as
    // absent.
    private String optString(JSONObject json, String name) {
      final Object result = json.opt(name);
      return result instanceof String ? (String) result : null;
    }

    @Override
    public String read(JSONObject json, String name) throws JSONException {
      // get throws when the key is missing, so only a present key reaches the checks below.
      final Object result = json.get(name);
      if (result instanceof String) {
        return (String) result;
      }

      if (result instanceof JSONObject) {
        // The lookup order is language-and-country, then language, then en; for locale fr_CA it
        // tries fr-rCA, fr, en.
        final String language     = Locale.getDefault().getLanguage();
        final String languageName = language + "-r" + Locale.getDefault().getCountry();

        final JSONObject object = (JSONObject) result;

        String value = null;

        value = optString(object, languageName);
        if (value == null) {
          value = optString(object, language);
        }

        if (value == null) {
          value = optString(object, "en");
        }

        if (value != null) {
          return value;
        }
      }

      // Reached for values that are neither strings nor objects, such as numbers, and for objects
      // that have none of the three keys.
      throw new JSONException("can't find string for key " + name);
    }
  };

  JsonValueReader<Boolean> BOOLEAN = new JsonValueReader<Boolean>() {
    @Override
    public Boolean read(JSONObject json, String name) throws JSONException {
      return json.getBoolean(name);
    }
  };

  JsonValueReader<Double> DOUBLE = new JsonValueReader<Double>() {
    @Override
    public Double read(JSONObject json, String name) throws JSONException {
      return json.getDouble(name);
    }
  };

  JsonValueReader<Long> LONG = new JsonValueReader<Long>() {
    @Override
    public Long read(JSONObject json, String name) throws JSONException {
      return json.getLong(name);
    }
  };

  JsonValueReader<Float> FLOAT = new JsonValueReader<Float>() {
    @Override
    public Float read(JSONObject json, String name) throws JSONException {
      // Numbers and numeric strings are accepted, as by the other numeric readers, and the result
      // is narrowed to float.
      return (float) json.getDouble(name);
    }
  };
}
