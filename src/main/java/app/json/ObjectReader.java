/*
 * Holds one JSONObject and a StateResolver and turns that JSON into a requested type. read hands
 * the work to the resolver, which calls back into getFieldValue or resolveField for each field, so
 * the reader and resolver work in turn on the same JSON. A request for Map yields the resolver's
 * nested map. Any other class is created through its no-arg constructor and then populated field
 * by field.
 */
package app.json;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.reader.JsonValueReader;
import app.utils.ValueResults;

public final class ObjectReader {

    private JSONObject json;
    private StateResolver resolver;

    /**
     * Package-private, so instances are created only from within app.json.
     */
    ObjectReader(JSONObject json, StateResolver resolver) {
        this.json = json;
        this.resolver = resolver;
    }

    /**
     * Reflection failures while creating the instance become IllegalArgumentException; exceptions
     * thrown by the resolver while populating pass through unchanged.
     */
    public <T> T read(Class<T> type) {
        try {
            Object instance;
            // Only Map.class itself takes this path; HashMap.class would go through the
            // constructor branch.
            if (type == Map.class) {
                instance = resolver.parseObject(json, this);
            } else {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                resolver.populateObject(instance, this);
            }
            return (T) instance;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Invalid data class. Can't find constructor without params");
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid data class. Illegal access to constructor");
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Invalid data class. Can't instantiate feature");
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Invalid data class. " + e.getMessage());
        }
    }

    <T> ValueResults.ValueResult<T> getFieldValue(String name, JsonValueReader<T> converter) {
        return resolveField(name, converter, json);
    }

    <T> ValueResults.ValueResult<T> resolveField(String name, JsonValueReader<T> converter, JSONObject json) {
        T value;
        try {
            value = converter.read(json, name);
        } catch (JSONException e) {
            return ValueResults.ValueResult.failure(e);
        }
        return ValueResults.ValueResult.success(value);
    }

}
