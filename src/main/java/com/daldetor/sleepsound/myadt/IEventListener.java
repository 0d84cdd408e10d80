/*
 * Receives the item a user tapped, as adapters deliver it.
 */
package com.daldetor.sleepsound.myadt;

public interface IEventListener<T> {
    void onItem(T t);
}
