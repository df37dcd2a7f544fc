/*
 * Couples an Avro record field with the Java field it was built from, so that record metas can
 * read and write object state by reflection while walking the schema.
 */
package com.evladex.lifeline.converge.serialize.avro;

import com.evladex.lifeline.converge.InvalidStateException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import org.apache.avro.Schema;

public class AvroField extends Schema.Field {
    private Field field;

    public AvroField(Field field, Schema schema){
        super(field.getName(), schema, null, null);

        this.field=field;
        // This lets private fields be read and written.
        this.field.setAccessible(true);
    }

    public Object getValue(Object entity){
        try{
            return this.field.get(entity);
        }
        catch (IllegalAccessException ex){
            throw new InvalidStateException(ex.getMessage(), ex);
        }
    }

    public void setValue(Object entity, Object value){
        try{
            this.field.set(entity, value);
        }
        catch (IllegalAccessException ex){
            throw new InvalidStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the generic type rather than the raw class, so list and map metas can see their type
     * arguments.
     */
    public Type getType(){
        return this.field.getGenericType();
    }
}
