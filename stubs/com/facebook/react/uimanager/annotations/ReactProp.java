// Stand-in for the React Native annotation that marks a view manager's prop setters; kept at
// runtime so the setters can be found by reflection.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {

    /**
     * The prop's name in JS.
     */
    String name();

    /**
     * The value a boolean prop takes when JS removes it.
     */
    boolean defaultBoolean() default false;
}
