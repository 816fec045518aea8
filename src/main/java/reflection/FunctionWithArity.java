/*
 * Lets a function object declare its argument count, which getArity returns.
 */
package reflection;

public interface FunctionWithArity {
    int getArity();
}
