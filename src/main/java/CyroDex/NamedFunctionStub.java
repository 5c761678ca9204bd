/*
 * SqlFunction placeholder that only carries a name. evaluate always returns null and the return
 * type is always VARCHAR. Both argument counts report -1, and it reports itself as named but
 * neither static nor variable.
 */
package CyroDex;

import java.sql.Types;

class NamedFunctionStub implements SqlFunction {

    private final String name;

    public NamedFunctionStub(final String name) {
        super();
        this.name = name;
    }

    /**
     * The context and the arguments are ignored.
     */
    @Override
    public Object evaluate(final EvaluationContext context, final Object[] arguments)
            throws Exception {
        return null;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getReturnType(final Object[] arguments) {
        return Types.VARCHAR;
    }

    @Override
    public int getMinArgumentCount() {
        return -1;
    }

    @Override
    public int getMaxArgumentCount() {
        return -1;
    }

    @Override
    public boolean isStatic() {
        return false;
    }

    @Override
    public boolean isNamed() {
        return true;
    }

    @Override
    public boolean isVariable() {
        return false;
    }
}
