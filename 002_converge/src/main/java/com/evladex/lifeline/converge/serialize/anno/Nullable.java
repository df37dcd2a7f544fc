/*
 * Runtime field marker: a marked field's schema becomes a union with null, so the field may hold
 * null.
 */
package com.evladex.lifeline.converge.serialize.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface Nullable {
}
