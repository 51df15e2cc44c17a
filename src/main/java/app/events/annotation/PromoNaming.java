package app.events.annotation;

import com.dradario.custompromos.annotations.model.NamePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-retained annotation on types that selects a NamePolicy, which is EQUALS when none is
 * given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PromoNaming {
    NamePolicy value() default NamePolicy.EQUALS;
}
