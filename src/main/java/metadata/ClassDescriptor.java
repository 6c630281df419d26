package metadata;

import java.util.Collection;

/**
 * Class-level view covering value flag, constructors, companion object and inner flag.
 */
public interface ClassDescriptor extends DeclarationDescriptor {

   boolean isValue();

   Collection<Declaration> getConstructors();

   uf.b_2 getClassId();

   boolean isInner();

   ClassBody getCompanionObject();
}
