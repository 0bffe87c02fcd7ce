/*
 * Stand-in for R8/D8's com.android.tools.r8.annotations.SynthesizedClass, the mark D8 leaves on a
 * class it synthesized: its kind and the class it was made for.
 */
package com.android.tools.r8.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SynthesizedClass {
    String kind();

    Class<?> value();
}
