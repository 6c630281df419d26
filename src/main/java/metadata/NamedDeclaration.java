package metadata;

public interface NamedDeclaration extends Declaration {

   /**
    * Qualified name and short name of the declaration.
    */
   uf.b_2 getFqName();

   uf.f_2 getShortName();
}
