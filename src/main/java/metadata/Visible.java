/*
 * Declaration exposing its visibility plus private, abstract and final flags.
 */
package metadata;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;

public interface Visible extends DeclarationDescriptor {

   boolean isPrivate();

   Visibility getVisibility();

   boolean isAbstract();

   boolean isFinal();
}
