/*
 * A single-method consumer of one value of type T, usable as a lambda.
 */
package com.welrebex.Src.Interface;

public interface CallBack<T>
{
    void accept(T t);
}
