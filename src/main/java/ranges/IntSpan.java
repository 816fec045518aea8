/*
 * Describes an integer range with a step. toString prints it as "1..9", adding " step 2" whenever
 * the step is not 1.
 */
package ranges;

public final class IntSpan {
    private final int first;
    private final int last;
    private final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public String toString() {
        return first + ".." + last + (step == 1 ? "" : " step " + step);
    }
}
