package metadata;

import java.util.Collection;

public interface Scope extends AnnotatedDeclaration, DeclarationDescriptor {

   /**
    * Members are chosen by a filter that takes a name and yields a Boolean.
    */
   Collection<ClassBody> getMembers(fe.l_2<? super uf.f_2, Boolean> nameFilter);

   uf.c_2 getClassId();

   Collection<Scope> getNestedClasses();
}
