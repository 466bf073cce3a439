package com.calterio.mfwapp.common.core;

import java.util.Collection;

/**
 * A collection designed for holding elements prior to processing.  Besides
 * basic {@code Collection} operations, queues provide additional insertion,
 * extraction, and inspection operations.  Each of these methods exists in two
 * forms: one throws an exception if the operation fails, the other returns a
 * special value (either {@code null} or {@code false}, depending on the
 * operation).  The latter form of the insert operation is designed
 * specifically for use with capacity-restricted {@code Queue} implementations;
 * in most implementations, insert operations cannot fail.
 *
 * <table>
 *    <caption>Summary of Queue methods</caption>
 *  <tr>
 *    <td></td>
 *    <td ALIGN=CENTER><em>Throws exception</em></td>
 *    <td ALIGN=CENTER><em>Returns special value</em></td>
 *  </tr>
 *  <tr>
 *    <td><b>Insert</b></td>
 *    <td>{@link #add add(e)}</td>
 *    <td>{@link #offer offer(e)}</td>
 *  </tr>
 *  <tr>
 *    <td><b>Remove</b></td>
 *    <td>{@link #remove remove()}</td>
 *    <td>{@link #poll poll()}</td>
 *  </tr>
 *  <tr>
 *    <td><b>Examine</b></td>
 *    <td>{@link #element element()}</td>
 *    <td>{@link #peek peek()}</td>
 *  </tr>
 * </table>
 *
 * <p>Queues typically, but do not necessarily, order elements in a
 * FIFO (first-in-first-out) manner.  Among the exceptions are
 * priority queues, which order elements according to a supplied
 * comparator, or the elements' natural ordering, and LIFO queues (or
 * stacks) which order the elements LIFO (last-in-first-out).
 * Whatever the ordering used, the <em>head</em> of the queue is that
 * element which would be removed by a call to {@link #remove() } or
 * {@link #poll()}.  In a FIFO queue, all new elements are inserted at
 * the <em>tail</em> of the queue. Other kinds of queues may use
 * different placement rules.  Every {@code Queue} implementation
 * must specify its ordering properties.
 *
 * <p>The {@link #offer offer} method inserts an element if possible,
 * otherwise returning {@code false}.  This differs from the {@link
 * java.util.Collection#add Collection.add} method, which can fail to add
 * an element only by throwing an unchecked exception.  The {@code offer}
 * method is designed for use when failure is a normal, rather than
 * exceptional occurrence, for example, in fixed-capacity (or &quot;bounded&quot;) queues.
 *
 * <p>The {@link #remove()} and {@link #poll()} methods remove and
 * return the head of the queue.
 * Exactly which element is removed from the queue is a
 * function of the queue's ordering policy, which differs from
 * implementation to implementation. The {@code remove()} and
 * {@code poll()} methods differ only in their behavior when the
 * queue is empty: the {@code remove()} method throws an exception,
 * while the {@code poll()} method returns {@code null}.
 *
 * <p>The {@link #element()} and {@link #peek()} methods return, but do
 * not remove, the head of the queue.
 *
 * <p>The {@code Queue} interface does not define the <i>blocking queue
 * methods</i>, which wait for elements to appear or for space to become
 * available.
 */
public interface Queue<E> extends Collection<E> {
    /**
     * Adds the specified element to this queue if it is possible to do
     * so immediately without violating capacity restrictions.
     *
     * @param e the element to add
     * @return {@code true} if the element was added to this queue
     * @throws UnsupportedOperationException if the {@code add} method is not
     *             supported by this queue
     * @throws ClassCastException if the class of the specified element
     *             prevents it from being added to this queue
     * @throws IllegalArgumentException if some property of this element
     *             prevents it from being added to this queue
     */
    @Override
    boolean add(E e);

    /**
     * Removes the head of this queue and returns it, or {@code null} if this queue
     * is empty.
     *
     * @return the head of this queue, or {@code null} if this queue is empty
     */
    E poll();

    /**
     * Retrieves, but does not remove, the head of this queue, or returns {@code null} if this queue is empty.
     *
     * @return the head of this queue, or {@code null} if this queue is empty
     */
    E peek();

    /**
     * Inserts the specified element into this queue if it is possible to do so
     * immediately without violating capacity restrictions.
     *
     * @param e the element to add
     * @return {@code true} if the element was added to this queue
     * @throws UnsupportedOperationException if the {@code offer} method is not
     *             supported by this queue
     * @throws ClassCastException if the class of the specified element
     *             prevents it from being added to this queue
     * @throws IllegalArgumentException if some property of this element
     *             prevents it from being added to this queue
     */
    boolean offer(E e);

    /**
     * Removes the head of this queue and returns it, or throws an exception if this
     * is an empty collection.
     *
     * @return the head of this queue
     */
    E remove();

    /**
     * Retrieves, but does not remove, the head of this queue, throws an exception if this is an empty
     * collection.
     *
     * @return the head of this queue
     */
    E element();
}
