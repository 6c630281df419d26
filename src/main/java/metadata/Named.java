/*
 * Exposes one name, typed as Kotlin's internal reflection Name.
 */
package metadata;

/**
 * A declaration with a name.
 */
public interface Named {
   kotlin.reflect.jvm.internal.impl.name.Name getName();
}
