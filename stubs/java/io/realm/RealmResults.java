// Stand-in for Realm 0.8x: the objects a query found, as a read-only snapshot taken when the query ran.
// The objects are the stored ones, so setters called on them in a transaction stick.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
	private final List<E> items;

	RealmResults(List<E> items) {
		this.items = items;
	}

	@Override
	public E get(int location) {
		return items.get(location);
	}

	@Override
	public int size() {
		return items.size();
	}

	public E first() {
		return items.get(0);
	}
}
