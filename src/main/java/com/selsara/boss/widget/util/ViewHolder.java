/*
 * Base for holders whose fields are filled in the constructor: each field marked with ID gets
 * root.findViewById of its value. Only fields declared by the concrete subclass are scanned.
 */
package com.selsara.boss.widget.util;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public abstract class ViewHolder {

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface ID {
        int value();
    }

    public final View root;

    public ViewHolder(View v) {
        root = v;
        // getDeclaredFields skips fields inherited from intermediate superclasses; subclass field
        // initializers run after this constructor and overwrite bound values.
        for (Field field : getClass().getDeclaredFields()) {
            ID anno = field.getAnnotation(ID.class);
            if (anno != null) {
                field.setAccessible(true);
                try {
                    field.set(this, v.findViewById(anno.value()));
                } catch (IllegalAccessException e) {
                    // Wraps the reflective failure in an unchecked exception, so construction
                    // fails outright.
                    throw new RuntimeException("无法绑定View", e);
                }
            }
        }
    }


}
