/*
 * Fixed-size List<Integer> view over the start-to-end range of a shared int array, with no
 * copying. Reads box values on demand, and set writes straight through to the array, so every view
 * over the same array sees the change. add and remove keep AbstractList's unsupported behaviour.
 * equals, hashCode, indexOf and contains scan the primitive range directly, and subList returns
 * another view over the same array.
 */
package util.primitives;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    private static final long serialVersionUID = 0;
    public final int[] array;
    public final int end;
    public final int start;

    public IntArrayView(int[] array, int start, int end) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override // java.util.AbstractList, java.util.List
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntArrayView)) {
            // Other List types fall back to AbstractList's element-by-element comparison. A view
            // therefore equals an ArrayList holding the same Integers in the same order.
            return super.equals(obj);
        }
        IntArrayView intArrayView = (IntArrayView) obj;
        int size = size();
        if (intArrayView.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            // Each side indexes from its own start, so views over different arrays or offsets are
            // compared by content.
            if (this.array[this.start + i] != intArrayView.array[intArrayView.start + i]) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, size());
        return Integer.valueOf(this.array[this.start + i]);
    }

    @Override // java.util.AbstractList, java.util.List
    public final int hashCode() {
        int hash = 1;
        // Follows the List.hashCode formula, where Integer's hash is the int itself, so the result
        // matches other lists. For example, the view [8, 9] gives 31 * (31 + 8) + 9 = 1218.
        for (int i = this.start; i < this.end; i++) {
            hash = (hash * 31) + this.array[i];
        }
        return hash;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int indexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int value = ((Integer) obj).intValue();
        int index = -1;
        // Scans array positions, then converts the match back to a view index. For array {7, 8, 9,
        // 8} with start 1 and end 4, the value 8 is found at position 1 and returned as 0.
        for (int i = this.start; i < this.end; i++) {
            if (this.array[i] == value) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            return index - this.start;
        }
        return -1;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean isEmpty() {
        // subList returns Collections.emptyList() for an empty range, so views it creates always
        // hold at least one element. toString makes the same assumption when it reads array[start]
        // first.
        return false;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int value = ((Integer) obj).intValue();
        int i = this.start;
        int index = -1;
        // Scans backwards from the end. With the same example, lastIndexOf(8) stops at position 3
        // and returns 2.
        for (int j = this.end - 1; j >= i; j--) {
            if (this.array[j] == value) {
                index = j;
                break;
            }
        }
        if (index >= 0) {
            return index - i;
        }
        return -1;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int i, Object obj) {
        Integer num = (Integer) obj;
        Preconditions.checkElementIndex(i, size());
        int[] values = this.array;
        int position = this.start + i;
        int previous = values[position];
        // Unboxing a null element throws NullPointerException here. This happens after the index
        // check and before the array is changed.
        num.getClass();
        values[position] = num.intValue();
        return Integer.valueOf(previous);
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return this.end - this.start;
    }

    @Override // java.util.AbstractList, java.util.List
    public final List subList(int fromIndex, int toIndex) {
        // Indexes are relative to this view and offset by start. For example, subList(1, 3) on a
        // view starting at 4 covers array positions 5 and 6.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        return fromIndex == toIndex ? Collections.emptyList() : new IntArrayView(this.array, this.start + fromIndex, this.start + toIndex);
    }

    @Override // java.util.AbstractCollection
    public final String toString() {
        // Presizes the builder for about five characters per element to limit buffer growth.
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        sb.append(this.array[this.start]);
        for (int i = this.start + 1; i < this.end; i++) {
            sb.append(", ");
            sb.append(this.array[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    @Override // java.util.AbstractList, java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        if (obj instanceof Integer) {
            int value = ((Integer) obj).intValue();
            int i = this.start;
            int index = -1;
            while (true) {
                if (i >= this.end) {
                    break;
                }
                if (this.array[i] == value) {
                    index = i;
                    break;
                }
                i++;
            }
            if (index != -1) {
                return true;
            }
        }
        return false;
    }
}
