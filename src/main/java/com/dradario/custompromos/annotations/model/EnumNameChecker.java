/*
 * Implemented by NamePolicy, whose constants define the matching rules.
 */
package com.dradario.custompromos.annotations.model;

/**
 * Tells whether an enum constant goes by the given name.
 */
public interface EnumNameChecker {
    boolean check(Enum<?> item, String name);
}
