/*
 * Abstract base for turning JSON into objects, with two abstract entry points and static helpers
 * for simple-type checks and enum lookup by name.
 */
package app.json;

import com.dradario.custompromos.annotations.model.EnumNameChecker;
import com.google.gson.internal.Primitives;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.events.annotation.PromoNaming;

public abstract class StateResolver {

    /**
     * True for primitives, their wrappers and String, so int, Integer and String qualify and
     * BigDecimal does not.
     */
    public static boolean isSimpleType(Class type) {
        return Primitives.isPrimitive(type) || Primitives.isWrapperType(type) || type == String.class;
    }

    public abstract Map<String, Object> parseObject(JSONObject json, ObjectReader reader);

    public abstract void populateObject(Object data, ObjectReader reader);

    /**
     * Resolves an enum constant by name, using the checker given by the enum's annotation
     * or implemented by the enum itself; falls back to {@link Enum#valueOf}.
     */
    public static <T extends Enum<T>> T findEnumConstant(Class<T> type, String name) throws JSONException {
        EnumNameChecker checker = null;

        // The PromoNaming annotation takes precedence over the enum implementing EnumNameChecker
        // itself.
        if (type.isAnnotationPresent(PromoNaming.class)) {
            checker = type.getAnnotation(PromoNaming.class).value();
        } else if (EnumNameChecker.class.isAssignableFrom(type)) {
            // Uses the first constant as the checker, so this path needs the enum to declare at
            // least one constant.
            checker = (EnumNameChecker) type.getEnumConstants()[0];
        } else {
            // Enum.valueOf throws IllegalArgumentException for an unknown name, not JSONException.
            return Enum.valueOf(type, name);
        }

        // The first constant in declaration order that the checker accepts is returned.
        for (T item : type.getEnumConstants()) {
            if (checker.check(item, name)) {
                return item;
            }
        }
        throw new JSONException("can't find enum item with name " + name);
    }
}
