/*
 * Generic Collection extension that declares six queue-style methods, whose behavior is left to
 * implementations.
 */
package framework.finalhttp.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {

	public boolean add(E object);

	public E element();

	public boolean offer(E object);

	public E peek();

	public E poll();

	public E remove();
}
