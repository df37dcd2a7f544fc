/*
 * Runtime type annotation that names, in order, the fields a class serializes, and whose presence
 * marks record classes.
 */
package com.evladex.lifeline.converge.serialize.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AvroRecord {
    String[] fields();
}
