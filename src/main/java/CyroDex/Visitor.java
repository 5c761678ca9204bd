package CyroDex;

/**
 * Walks the clauses of a parsed statement; each clause hands its parts to it in apply.
 */
public interface Visitor
{
}
