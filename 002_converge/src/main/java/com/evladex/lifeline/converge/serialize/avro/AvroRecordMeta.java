/*
 * Builds an Avro record schema for an @AvroRecord class and converts its instances to and from
 * generic records. Field schemas come from the meta of each field's declared type, and every field
 * entry is an AvroField, which decode and encode use to reach the Java field. Each nested value is
 * handed to its own meta, so conversion recurses through records, lists, maps and enums.
 */
package com.evladex.lifeline.converge.serialize.avro;

import com.evladex.lifeline.converge.serialize.MalformedSchemaException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;

public class AvroRecordMeta extends AvroMeta {
    public AvroRecordMeta(Class<?> clazz) {
        super(clazz);
    }

    @Override
    protected Schema schema(Field field) {
        Schema schema=Schema.createRecord(clazz.getSimpleName(), "avro record '"+clazz.getSimpleName()+"'", clazz.getPackage().getName(), false);

        try {
            List<Schema.Field> fields = new ArrayList<>();

            for (Field item : AvroMeta.getFields(clazz))
                fields.add(new AvroField(item, AvroMeta.meta(item.getType()).schema(item)));

            schema.setFields(fields);

            return createUnion(schema, field);
        }
        catch (Exception ex){
            throw new AvroRuntimeException(ex.getMessage(), ex);
        }
    }

    @Override
    public Object decode(Schema schema, Object data, Type type) {
        try{
            if(data==null)
                return null;
            schema=unwrapUnion(schema);
            // This requires an accessible no-argument constructor; Java fields not in the schema
            // keep whatever that constructor sets.
            Object rtnData=((Class)type).newInstance();
            GenericRecord record=(GenericRecord)data;

            for(Schema.Field field:schema.getFields()) {
                Type fieldType=((AvroField)field).getType();
                // The meta is chosen by raw class while the full generic type is passed on; for
                // example, List<Foo> selects the array meta, which reads Foo from the type.
                Class fieldClazz=(Class)(fieldType instanceof ParameterizedType?((ParameterizedType)fieldType).getRawType():fieldType);
                ((AvroField)field).setValue(rtnData, meta(fieldClazz).decode(field.schema(), record.get(field.name()), fieldType));
            }

            return rtnData;
        }
        catch(Exception ex){
            throw new MalformedSchemaException(ex);
        }
    }

    @Override
    public Object encode(Schema schema, Object data, Type type) {
        try {
            schema=unwrapUnion(schema);
            GenericData.Record record = new GenericData.Record(schema);

            for (Schema.Field field : schema.getFields()) {
                Type fieldType=((AvroField)field).getType();
                // The meta follows the value's runtime class, not the declared type. A null is
                // stored as is, and the writer accepts it only where the field's schema has a null
                // branch.
                Object fieldData=((AvroField)field).getValue(data);
                // An enum constant with a body has a class of its own; the meta is its enum's.
                if(fieldData!=null)
                    record.put(field.name(), meta(fieldData instanceof Enum ? ((Enum<?>)fieldData).getDeclaringClass() : fieldData.getClass()).encode(field.schema(), fieldData, fieldType));
                else
                    record.put(field.name(), null);
            }

            return record;
        }
        catch (Exception ex){
            throw new MalformedSchemaException(ex);
        }
    }
}
