/*
 * Declaration exposing its class id and its short name.
 */
package metadata;

public interface NamedDeclaration extends Declaration {

   kotlin.reflect.jvm.internal.impl.name.ClassId getClassId();

   kotlin.reflect.jvm.internal.impl.name.Name getShortName();
}
