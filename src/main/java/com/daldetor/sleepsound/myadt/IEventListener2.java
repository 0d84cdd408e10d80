/*
 * Gets a tapped item via onItem, an edit request via onEdit.
 */
package com.daldetor.sleepsound.myadt;

public interface IEventListener2<T> {
    void onItem(T t);

    void onEdit(T t);
}
