package CyroDex;

/**
 * What a function sees of the statement evaluating it.
 */
interface EvaluationContext {
}
