/*
 * Builds key-based readers for arrays and picks scalar readers by class. listReader reads each
 * array element through an item reader and accepts either a plain array or an object of arrays
 * keyed by locale. It also stamps each kept item with its array index. listOf maps an array of
 * strings to enum constants through StateResolver.
 */
package app.json.reader;

import com.google.gson.internal.Primitives;

import app.json.AnnotatedStateResolver;
import app.json.StateResolver;
import app.json.arrayreader.JsonArrayItemReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReaders {

  public static <T> JsonValueReader<List<T>> listReader(final JsonArrayItemReader<T> reader) {
    return new JsonValueReader<List<T>>() {
      @Override
      public List<T> read(JSONObject json, String name) throws JSONException {
        // optJSONArray yields null both for a missing key and for a non-array value, so either
        // case falls back to the localized lookup.
        JSONArray array = json.optJSONArray(name);

        if (array == null) {
          array = findLocalizedArray(json, name, "en");
        }

        if (array == null) {
          throw new JSONException("can't find array for key " + name);
        }

        List<T> result = new ArrayList<T>();

        for (int i = 0; i < array.length(); ++i) {
          final T item = reader.read(array, i);
          // A null item is skipped, but later items keep their original index, so the stamped
          // indices can have gaps: with null at 1, the kept items at 0 and 2 get 0 and 2.
          if (item != null) {
            // write the item's index into the fields returned for it
            for (Field field : AnnotatedStateResolver.getNumericFields(item)) {
              try {
                field.setAccessible(true);
                field.set(item, i);
              } catch (IllegalAccessException e) {
                // An inaccessible field is only printed, and the item is still added.
                e.printStackTrace();
              }
            }

            result.add(item);
          }
        }

        return result;
      }
    };
  }

  public static <T> JsonValueReader<List<T>> listOf(final Class clazz) {
    return new JsonValueReader<List<T>>() {
      @Override
      public List<T> read(JSONObject json, String name) throws JSONException {
        final JSONArray array = json.getJSONArray(name);

        if (array == null) {
          return null;
        }

        List<T> result = new ArrayList<T>();

        for (int i = 0; i < array.length(); ++i) {
          // Every element must be a string; each is resolved against clazz and cast unchecked to
          // T.
          final String item = array.getString(i);
          result.add((T) StateResolver.findEnumConstant(clazz, item));
        }

        return result;
      }
    };
  }

  /**
   * Tries the default locale's language-and-country key, then the language alone, then
   * defaultLanguage; for language de and country AT that is de-rAT, de, en.
   */
  private static JSONArray findLocalizedArray(JSONObject json, String name, String defaultLanguage) throws JSONException {
    try {

      final Object result = json.optJSONObject(name);

      final String language     = Locale.getDefault().getLanguage();
      final String languageName = language + "-r" + Locale.getDefault().getCountry();

      final JSONObject object = (JSONObject) result;

      JSONArray value = null;

      value = object.optJSONArray(languageName);

      if (value == null) {
        value = object.optJSONArray(language);
      }

      if (value == null) {
        value = object.optJSONArray(defaultLanguage);
      }

      return value;
    } catch (NullPointerException e) {
      return null;
    }
  }

  public static <T> JsonValueReader<T> readerFor(Class<T> clazz) {
    // Unlike the array readers, this one also covers float; other types give null, which callers
    // must check for.
    Class<?> c = clazz.isPrimitive() ? Primitives.wrap(clazz) : clazz;

    if        (c == Boolean.class) {
      return (JsonValueReader<T>) JsonValueReader.BOOLEAN;
    } else if (c == Integer.class) {
      return (JsonValueReader<T>) JsonValueReader.INTEGER;
    } else if (c == Long.class) {
      return (JsonValueReader<T>) JsonValueReader.LONG;
    } else if (c == String.class) {
      return (JsonValueReader<T>) JsonValueReader.STRING;
    } else if (c == Double.class) {
      return (JsonValueReader<T>) JsonValueReader.DOUBLE;
    } else if (c == Float.class) {
      return (JsonValueReader<T>) JsonValueReader.FLOAT;
    } else {
      return null;
    }
  }
}
