/*
 * Declares no members; it only marks QueryElement types as belonging to this expression family.
 */
package CyroDex;

public interface CosmosExpression extends QueryElement {
}
