/*
 * Kotlin type exposing string names, its classifier, a suspend flag and type arguments.
 */
package metadata;

import java.util.List;

public interface TypeAliasLike extends KotlinType {

   String getFqNameString();

   String getShortNameString();

   ClassifierLike getClassifier();

   boolean isSuspend();

   List<KotlinType> getArguments();
}
