package css.core.util;

import java.util.Comparator;

/**
 * ShellSort sorts an array in place with Shell's method, the gaps halved from
 * half the length down to one.
 */
public final class ShellSort {

    private ShellSort() {
    }

    /**
     * Sorts the array in the order of the comparator.
     *
     * @param items the array to sort
     * @param order the order
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void sort(Object[] items, Comparator order) {
        for (int gap = items.length / 2; gap > 0; gap /= 2) {
            for (int i = gap; i < items.length; i++) {
                Object item = items[i];
                int j = i;
                while (j >= gap && order.compare(items[j - gap], item) > 0) {
                    items[j] = items[j - gap];
                    j -= gap;
                }
                items[j] = item;
            }
        }
    }
}
