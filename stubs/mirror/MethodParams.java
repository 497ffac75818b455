// Stand-in for the virtual engine's mirror library: the parameter types of the constructor or
// method that a RefConstructor / RefMethod field stands for.
package mirror;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodParams {

    Class<?>[] value();
}
