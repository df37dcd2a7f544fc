/*
 * Decides, for any Java class, which meta builds its Avro schema and converts its values. meta()
 * first looks in a shared map keyed by name, which holds the primitives, their wrappers and any
 * records and enums already found. It then sends CharSequence and ByteBuffer types to the string
 * and bytes metas, and finally creates record or enum metas or falls back to the shared list and
 * map metas. Subclasses implement schema(Field) and override encode and decode only where Avro's
 * generic form differs from the Java value.
 */
package com.evladex.lifeline.converge.serialize.avro;

import com.evladex.lifeline.converge.serialize.anno.AvroRecord;
import com.evladex.lifeline.converge.serialize.anno.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificFixed;

public abstract class AvroMeta {
    /**
     * Top-level schemas, cached by class name and filled only through schema().
     */
    private static final Map<String, Schema> SCHEMA_MAP;
    /**
     * Keys are primitive type names such as "int", wrapper and annotated class names, and the
     * words "string", "bytes", "map" and "array", which meta() reaches through prototypeMeta and
     * complexMeta.
     */
    private static final Map<String, AvroMeta> REGISTERED_METAS;

    static{
        SCHEMA_MAP=new ConcurrentHashMap<>();
        REGISTERED_METAS=new ConcurrentHashMap<>();

        // A primitive and its wrapper share one instance, because int.class.getName() is "int".
        // Values pass through unchanged because Avro's generic reader and writer use the boxed
        // Java types.
        REGISTERED_METAS.put("boolean", new AvroMeta(null){
            @Override
            protected Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.BOOLEAN), field);
            }
        });

        REGISTERED_METAS.put(Boolean.class.getName(), REGISTERED_METAS.get("boolean"));

        REGISTERED_METAS.put("int", new AvroMeta(null){
            @Override
            protected Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.INT), field);
            }
        });

        REGISTERED_METAS.put(Integer.class.getName(), REGISTERED_METAS.get("int"));

        REGISTERED_METAS.put("long", new AvroMeta(null){
            @Override
            protected Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.LONG), field);
            }
        });

        REGISTERED_METAS.put(Long.class.getName(), REGISTERED_METAS.get("long"));

        REGISTERED_METAS.put("float", new AvroMeta(null){
            @Override
            protected Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.FLOAT), field);
            }
        });

        REGISTERED_METAS.put(Float.class.getName(), REGISTERED_METAS.get("float"));

        REGISTERED_METAS.put("double", new AvroMeta(null){
            @Override
            protected Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.DOUBLE), field);
            }
        });

        REGISTERED_METAS.put(Double.class.getName(), REGISTERED_METAS.get("double"));

        REGISTERED_METAS.put("string", new AvroMeta(null){
            @Override
            protected Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.STRING), field);
            }

            // Avro's generic reader returns strings as Utf8 objects, so they are turned into
            // String here; encoding passes the CharSequence through unchanged.
            @Override
            public Object decode(Schema schema, Object data, Type type) {
                // a @Nullable string field may be read back as null
                return data==null ? null : data.toString();
            }
        });


        REGISTERED_METAS.put("bytes", new AvroMeta(null) {
            @Override
            public Schema schema(Field field) {
                return createUnion(Schema.create(Schema.Type.BYTES), field);
            }
        });


        REGISTERED_METAS.put("map", new MapMeta());
        REGISTERED_METAS.put("array", new ArrayMeta());
    }

    protected Class<?> clazz;

    protected AvroMeta(Class<?> clazz){
        this.clazz=clazz;
    }

    /**
     * The schema is built once per class with no field, so a top-level schema never gets a null
     * branch; this needs a meta created with a class.
     */
    public Schema schema(){
        if(!SCHEMA_MAP.containsKey(this.clazz.getName()))
            SCHEMA_MAP.put(this.clazz.getName(), schema(null));

        return SCHEMA_MAP.get(this.clazz.getName());
    }

    public Object decode(Schema schema, Object avroData, Type type){
        return avroData;
    }

    public Object encode(Schema schema, Object data, Type type){
        return data;
    }

    protected Schema getValueType(Schema schema, Schema.Type type){
        if(schema.getType()== Schema.Type.UNION) {
            for (Schema item : schema.getTypes())
                if (item.getType() == type)
                    return item.getValueType();
        }

        return schema.getValueType();
    }

    protected abstract Schema schema(Field field);

    protected static Schema createUnion(Schema schema, Field field){
        if(field!=null && field.isAnnotationPresent(Nullable.class))
            return Schema.createUnion(Arrays.asList(
                    Schema.create(Schema.Type.NULL), schema
            ));

        return schema;
    }

    /**
     * The type branch of a union made by createUnion for a @Nullable field; any other schema as is.
     */
    protected static Schema unwrapUnion(Schema schema){
        return schema.getType()==Schema.Type.UNION ? schema.getTypes().get(1) : schema;
    }

    /**
     * Fields come in the order the annotation lists them. Listed names with no matching field are
     * skipped without error, and a name declared in both a class and its superclass resolves to
     * the subclass's field, because superclasses are collected first.
     */
    protected static List<Field> getFields(Class<?> clazz){
        AvroRecord record=clazz.getAnnotation(AvroRecord.class);
        if(record!=null){
            Map<String, Field> declaredFields=getAllDeclaredFields(clazz);
            List<Field> fields=new ArrayList<>();

            for(String fieldName:record.fields()){
                if(declaredFields.containsKey(fieldName))
                    fields.add(declaredFields.get(fieldName));
            }

            return fields;
        }
        else{
            throw new AvroRuntimeException("class '" + clazz.getName() + "' has not been annotated by AvroRecord.");
        }
    }

    private static Map<String, Field> getAllDeclaredFields(Class<?> clazz){
        if(clazz!=null){
            Map<String, Field> fields=getAllDeclaredFields(clazz.getSuperclass());

            for(Field field:clazz.getDeclaredFields())
                fields.put(field.getName(), field);

            return fields;
        }

        return new HashMap<>();
    }

    /**
     * For example, ArrayList<String> matches no registered name and is neither a CharSequence nor
     * a ByteBuffer. It is also neither annotated nor an enum, so it gets the shared array meta.
     */
    public static AvroMeta meta(Class<?> clazz){
        AvroMeta meta= REGISTERED_METAS.get(clazz.getName());
        if(meta==null)
            meta=prototypeMeta(clazz);

        if(meta==null)
            meta=complexMeta(clazz);

        if(meta==null)
            throw new AvroRuntimeException("Not found schema generator for "+clazz.getName());

        return meta;
    }

    /**
     * The record annotation wins over enum. Record and enum metas are registered so later lookups
     * hit the map, while list and map types share one meta each and are never registered per
     * class.
     */
    private static AvroMeta complexMeta(Class<?> clazz){
        if(SpecificFixed.class.isAssignableFrom(clazz))
            throw new AvroRuntimeException("Specific fixed not supported for " + clazz.getName());

        AvroMeta meta=null;
        synchronized (REGISTERED_METAS) {
            if(clazz.isAnnotationPresent(AvroRecord.class)) {
                meta = new AvroRecordMeta(clazz);
                REGISTERED_METAS.put(clazz.getName(), meta);
            }

            if(meta==null && clazz.isEnum()) {
                meta = new EnumMeta(clazz);
                REGISTERED_METAS.put(clazz.getName(), meta);
            }
        }

        if(meta==null && List.class.isAssignableFrom(clazz))
            meta= REGISTERED_METAS.get("array");

        if(meta==null && Map.class.isAssignableFrom(clazz))
            meta= REGISTERED_METAS.get("map");

        return meta;
    }

    private static AvroMeta prototypeMeta(Class<?> clazz){
        if(CharSequence.class.isAssignableFrom(clazz))
            return REGISTERED_METAS.get("string");

        if(ByteBuffer.class.isAssignableFrom(clazz))
            return REGISTERED_METAS.get("bytes");

        return null;
    }
}
