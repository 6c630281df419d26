/*
 * Declaration that also exposes its return type.
 */
package metadata;

public interface FunctionLike extends Declaration {

   KotlinType getReturnType();
}
