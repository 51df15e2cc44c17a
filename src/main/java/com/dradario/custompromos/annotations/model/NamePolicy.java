/*
 * EQUALS compares the declared constant name exactly and case-sensitively, so "running" does not
 * match RUNNING, and a null name never matches.
 */
package com.dradario.custompromos.annotations.model;

/**
 * How a name read from the config is matched to an enum constant.
 */
public enum NamePolicy implements EnumNameChecker {
    EQUALS {
        @Override
        public boolean check(Enum<?> item, String name) {
            return item.name().equals(name);
        }
    }
}
