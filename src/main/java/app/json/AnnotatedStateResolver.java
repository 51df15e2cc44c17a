/*
 * Maps JSON onto Java objects by reflection, reading only fields tagged with PromoFieldName under
 * the JSON key given in that annotation. ObjectReader calls populateObject to fill a new instance,
 * or parseObject to turn a JSONObject into nested maps and lists; both paths read values through
 * ObjectReader's resolveField and getFieldValue. Readers (JsonValueReader) are built lazily for
 * each class and cached in the converters map passed in, so nested objects, arrays, enums and maps
 * reuse one reader per class. RequiredField fields of numeric type are skipped when populating and
 * are returned on their own by getNumericFields. A failed read is rethrown unless the field
 * carries OptionalField.
 */
package app.json;

import com.google.gson.internal.Primitives;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.annotation.OptionalField;
import app.events.annotation.PromoFieldName;
import app.events.annotation.RequiredField;
import app.json.arrayreader.JsonArrayReaders;
import app.json.reader.JsonObjectReader;
import app.json.reader.JsonReaders;
import app.json.reader.JsonValueReader;
import app.logging.Logger;
import app.utils.ValueResults;

public class AnnotatedStateResolver extends StateResolver {

    /**
     * Cache of readers keyed by target class; getConverter adds to this same map, so the map
     * passed to the constructor grows as new types are met.
     */
    private Map<Class, JsonValueReader> converters;
    private Logger logger;

    public AnnotatedStateResolver(Map<Class, JsonValueReader> converters, Logger logger) {
        this.converters = converters;
        this.logger = logger;
    }

    /**
     * Nested objects become maps and arrays become lists; any other value is read from obj by a
     * converter chosen from the value's runtime type, and get() unwraps the result that
     * resolveField returns.
     */
    private Object resolveValue(ObjectReader reader, String key, JSONObject obj, Object value) throws JSONException {
        Object result;
        if (value instanceof JSONObject) {
            result = parseObject((JSONObject) value, reader);
        } else if (value instanceof JSONArray) {
            result = parseArray((JSONArray) value, reader);
        } else {
            result = reader.resolveField(key, getConverterFor(value), obj).get();
        }
        return result;
    }

    /**
     * Only JSONObject items are converted; other items, including nested arrays, are added
     * unchanged, so [1, {"a":2}, [3]] becomes 1, a map {a=2} and the inner JSONArray.
     */
    private List<Object> parseArray(JSONArray value, ObjectReader reader) throws JSONException {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            Object item = value.get(i);
            if (item instanceof JSONObject) {
                result.add(parseObject((JSONObject) item, reader));
            } else {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public Map<String, Object> parseObject(JSONObject json, ObjectReader reader) {
        Map<String, Object> result = new HashMap<>();
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.get(key);
                Object resultValue = resolveValue(reader, key, json, value);
                result.put(key, resultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void populateObject(Object data, ObjectReader reader) {
        // Includes tagged fields inherited from superclasses.
        List<Field> serializableFields = getSerializableFields(data);
        for (Field field : serializableFields) {
            if (isNumericField(field)) {
                continue;
            }

            String fieldName = getFieldName(field);

            Class fieldType = field.getType();

            // This branch needs a concrete class argument, as in List<Foo>; a raw List fails the
            // ParameterizedType cast, and a wildcard or nested generic argument fails the Class
            // cast.
            if (fieldType == List.class) {
                // make sure a converter for the list element type is registered
                Type genericType = field.getGenericType();
                ParameterizedType pt = (ParameterizedType) genericType;
                Type[] listTypes = pt.getActualTypeArguments();

                Class elementType = (Class) listTypes[0];
                getConverter(elementType);
            }

            field.setAccessible(true);
            ValueResults.ValueResult result = reader.getFieldValue(fieldName, getConverter(fieldType));
            try {
                field.set(data, result.get());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                logger.warning("AnnotatedStateResolver", "can't set field : " + field.getName() + " " + e.getMessage());
            } catch (RuntimeException e) {
                if (!isOptionalField(field)) {
                    throw e;
                }
            }
        }

    }

    /**
     * Uses the no-arg constructor even when it is private, and wraps each reflection failure in a
     * MappingException.
     */
    private <T> T instantiate(Class<T> type) throws MappingException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new MappingException("Can't find constructor");
        } catch (IllegalAccessException e) {
            throw new MappingException("Illegal access to constructor");
        } catch (InstantiationException e) {
            throw new MappingException("Can't instantiate feature");
        } catch (InvocationTargetException e) {
            throw new MappingException(e.getMessage());
        }
    }

    /**
     * Order matters: arrays are checked first, then primitives, wrappers and String, then enums,
     * then exactly Map.class. Anything else, including HashMap, gets an object reader, so int[]
     * takes the array path and Integer takes the simple path.
     */
    private <I, T, O extends JsonValueReader<I>> O createConverter(Class<I> type) {
        O result;
        if (type.isArray()) {
            result = (O) createArrayConverter(type);
        } else if (isSimpleType(type)) {
            result = (O) JsonReaders.readerFor(type);
        } else if (type.isEnum()) {
            result = (O) createEnumConverter((Class<Enum>) type);
        } else if (type == Map.class) {
            result = (O) createMapConverter();
        } else {
            result = (O) createObjectConverter(type);
        }
        return result;
    }

    /**
     * Chooses the element reader from the component type; for object components it casts the
     * cached converter to JsonObjectReader, so that component must map to an object reader.
     */
    private JsonValueReader<Object> createArrayConverter(Class<?> type) {
        final Class<?> componentType = type.getComponentType();
        final JsonValueReader reader;
        if (isSimpleType(componentType)) {
            reader = JsonReaders.listReader(JsonArrayReaders.readerFor(componentType));
        } else if (componentType.isEnum()) {
            reader = JsonReaders.listOf(componentType);
        } else {
            reader = JsonReaders.listReader(JsonArrayReaders.fromObjectReader((JsonObjectReader) getConverter(componentType)));
        }
        return new JsonValueReader<Object>() {
            @Override
            public Object read(JSONObject json, String name) throws JSONException {
                List<?> list = (List<?>) reader.read(json, name);
                // Allocated with the runtime component type, so int[] and the like stay primitive
                // arrays and Array.set unboxes each item; an empty list gives a length-0 array.
                Object array = Array.newInstance(componentType, list.size());
                for (int i = 0; i < list.size(); i++) {
                    Array.set(array, i, list.get(i));
                }
                return array;
            }
        };
    }

    /**
     * Each read creates a new instance and fills its tagged, non-numeric fields, looking up
     * readers only at read time. A MappingException or IllegalAccessException is logged, and the
     * method then returns null if creation failed, or else the instance filled up to that point.
     */
    private <T> JsonObjectReader<T> createObjectConverter(Class<T> type) {
        return new JsonObjectReader<T>() {
            @Override
            public T readObject(JSONObject json) throws JSONException {
                T result = null;
                try {
                    result = instantiate(type);
                    List<Field> fields = getSerializableFields(result);
                    for (Field field : fields) {
                        if (isNumericField(field)) {
                            continue;
                        }
                        field.setAccessible(true);
                        JsonValueReader<?> converter = getConverter(field.getType());
                        try {
                            field.set(result, converter.read(json, getFieldName(field)));
                        } catch (JSONException e) {
                            // A missing or malformed key aborts the whole object unless the field
                            // is optional, in which case the field keeps its constructor value.
                            if (!isOptionalField(field)) {
                                throw e;
                            }
                        }
                    }
                } catch (MappingException e) {
                    logger.error("AnnotatedStateResolver", e);
                } catch (IllegalAccessException e) {
                    logger.error("AnnotatedStateResolver", e);
                }
                return result;
            }
        };
    }

    /**
     * Reads the JSON value as a string and matches it through findEnumConstant; the method is
     * static and does not use the cache.
     */
    private static JsonValueReader<Enum> createEnumConverter(final Class<Enum> type) {
        return new JsonValueReader<Enum>() {
            @Override
            public Enum read(JSONObject json, String name) throws JSONException {
                String value = json.getString(name);
                return StateResolver.findEnumConstant(type, value);
            }
        };
    }

    /**
     * Copies only the top-level entries; unlike parseObject, nested values stay as JSONObject or
     * JSONArray.
     */
    private JsonValueReader<Map<String, Object>> createMapConverter() {
        return new JsonValueReader<Map<String, Object>>() {
            @Override
            public Map read(JSONObject json, String name) throws JSONException {
                Map<String, Object> obj = new HashMap<>();
                JSONObject param = json.getJSONObject(name);
                Iterator<String> keyIterator = param.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object value = param.get(key);
                    obj.put(key, value);
                }
                return obj;
            }
        };
    }

    /**
     * Returns the same fields that populateObject and the object readers skip, with subclass
     * fields first and superclass fields after.
     */
    public static <T> List<Field> getNumericFields(T data) {
        List<Field> fields = new ArrayList<>();
        for (Field field : getSerializableFields(data)) {
            if (isNumericField(field)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Covers fields declared on this class only; a field is kept when it is tagged and is not
     * transient, final or static.
     */
    private static List<Field> getDeclaredSerializableFields(Class<?> type) {
        Field[] declaredFields = type.getDeclaredFields();
        List<Field> serializableFields = new ArrayList<>();
        for (Field field : declaredFields) {
            int modifiers = field.getModifiers();
            boolean isTransient = Modifier.isTransient(modifiers);
            boolean isFinal = Modifier.isFinal(modifiers);
            boolean isStatic = Modifier.isStatic(modifiers);
            boolean isTaggedField = isTaggedField(field);
            if (!isTransient && !isFinal && !isStatic && isTaggedField) {
                serializableFields.add(field);
            }
        }
        return serializableFields;
    }

    /**
     * Walks up the superclass chain to Object, adding subclass fields before superclass fields; a
     * field name declared again in a subclass appears once for each class.
     */
    public static List<Field> getSerializableFields(Object data) {
        Class<Object> type = (Class<Object>) data.getClass();
        List<Field> fields = new ArrayList<>(getDeclaredSerializableFields(type));
        while (type.getSuperclass() != null) {
            type = (Class<Object>) type.getSuperclass();
            fields.addAll(getDeclaredSerializableFields(type));
        }
        return fields;
    }

    private static boolean isTaggedField(Field field) {
        return field.isAnnotationPresent(PromoFieldName.class);
    }


    /**
     * The annotation instance is a runtime proxy implementing PromoFieldName, so the
     * isAssignableFrom check matches it. An empty value throws IllegalStateException, and a field
     * without the annotation throws IllegalArgumentException.
     */
    private static String getFieldName(Field field) {
        Annotation[] annotations = field.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            if (PromoFieldName.class.isAssignableFrom(annotation.getClass())) {
                String name = ((PromoFieldName) annotation).value();
                if ("".equals(name)) {
                    throw new IllegalStateException("Can't get field name from annotation");
                }
                return name;
            }
        }
        throw new IllegalArgumentException("parsing field without annotation");
    }

    /**
     * True only for RequiredField fields of a simple type whose class, after Primitives.wrap for primitives,
     * is a Number subclass.
     */
    private static boolean isNumericField(Field field) {
        Class type = field.getType();
        if (!field.isAnnotationPresent(RequiredField.class)) {
            return false;
        } else if (!isSimpleType(type)) {
            return false;
        }
        // Wrapping is needed because int.class is not a Number subclass: int becomes Integer and
        // counts as numeric, while boolean becomes Boolean and does not.
        if (type.isPrimitive()) {
            type = Primitives.wrap(type);
        }
        return Number.class.isAssignableFrom(type);
    }

    private static boolean isOptionalField(Field field) {
        return field.isAnnotationPresent(OptionalField.class);
    }

    /**
     * Creates a reader on first request and caches it; creating an array reader can call back here
     * for the component type.
     */
    private <T> JsonValueReader<T> getConverter(Class<T> type) {
        if (!converters.containsKey(type)) {
            converters.put(type, createConverter(type));
        }
        return converters.get(type);
    }

    /**
     * Matches a scalar JSON value to a reader by its runtime class; any other type, such as
     * JSONObject.NULL, gets the Map reader.
     */
    private JsonValueReader getConverterFor(Object value) {
        if (value instanceof Integer) {
            return getConverter(Integer.class);
        } else if (value instanceof Long) {
            return getConverter(Long.class);
        } else if (value instanceof Float) {
            return getConverter(Float.class);
        } else if (value instanceof Double) {
            return getConverter(Double.class);
        } else if (value instanceof Boolean) {
            return getConverter(Boolean.class);
        } else if (value instanceof String) {
            return getConverter(String.class);
        } else {
            return getConverter(Map.class);
        }
    }
}
