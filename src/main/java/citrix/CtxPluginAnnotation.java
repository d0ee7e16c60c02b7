package citrix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the CtxInvocationHandler class (plugin) that the Plugin aspect runs around the methods of
 * the annotated wrapper class. Read at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CtxPluginAnnotation {
    String plugin();
}
