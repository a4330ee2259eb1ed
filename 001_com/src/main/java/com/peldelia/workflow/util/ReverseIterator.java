package com.peldelia.workflow.util;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.ListIterator;

public class ReverseIterator {
    static class IteratorWrapper implements Iterator {

        private ListIterator listIt;

        IteratorWrapper(ListIterator listIterator) {
            super();
            listIt = listIterator;
        }

        public boolean hasNext() {
            // Direction is swapped: hasNext/next map to hasPrevious/previous of the wrapped
            // ListIterator.
            return listIt.hasPrevious();
        }

        public Object next() {
            return listIt.previous();
        }

        public void remove() {
            // Delegates to the list iterator, so it removes the element last returned by next()
            // and throws if the list does not support removal.
            listIt.remove();
        }
    }

    /**
     * Returns an iterator that walks the list from its last element to its first.
     * 
     * @return java.util.Iterator
     * @param list
     *            java.util.AbstractList
     */
    public static Iterator getReverseIterator(AbstractList list) {
        // Starting the list iterator at size() places the cursor after the last element, so the
        // first next() returns the last element; an empty list yields an iterator with no
        // elements.
        ListIterator listIterator = list.listIterator(list.size());
        return new IteratorWrapper(listIterator);
    }
}
