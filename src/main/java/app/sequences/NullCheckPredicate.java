package app.sequences;

public final class NullCheckPredicate extends y6.e_2 implements x6.l_2 {

    public static final NullCheckPredicate INSTANCE = new NullCheckPredicate();

    /**
     * Returns true for null. FilterNotNullSequence keeps elements only where this is false.
     */
    @Override
    public final Object c(Object it) {
        return it == null;
    }
}
